package dev.renleza.antimage.gameplay.arts;

import dev.renleza.antimage.compat.ArsCompat;
import dev.renleza.antimage.compat.IronsCompat;
import dev.renleza.antimage.content.ModSounds;
import dev.renleza.antimage.content.SpellboundKnightEntity;
import dev.renleza.antimage.gameplay.Art;
import dev.renleza.antimage.gameplay.Arts;
import dev.renleza.antimage.gameplay.Fx;
import dev.renleza.antimage.gameplay.NullEnergy;
import dev.renleza.antimage.gameplay.School;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/** Strips the active buffs and magic from a target and the constructs around it. */
public final class DispelArt extends Art {

    /**
     * The constructor arguments are passed to Art unchanged; their meaning is set there.
     */
    public DispelArt() {
        super(3, "dispel", School.SPELLBREAKER, 25, 160, 80, CastAnim.PUSH);
    }

    /** Strips up to max beneficial effects. Returns count. */
    public static int strip(LivingEntity target, int max) {
        int count = 0;
        // Loops over a copy because removeEffect changes the live effect collection while the loop
        // is still reading it.
        for (MobEffectInstance e : List.copyOf(target.getActiveEffects())) {
            // Checked before each effect, so a max of 0 or less removes nothing. Only beneficial
            // effects count toward max; harmful ones are skipped and kept.
            if (count >= max) {
                break;
            }
            if (e.getEffect().value().isBeneficial()) {
                target.removeEffect(e.getEffect());
                count++;
            }
        }
        return count;
    }

    /**
     * Unravels a construct or dispels an enemy: strips beneficial effects,
     * counters an Irons spell cast, breaks the Spellbound Knight's ward, and
     * destroys a hostile Ars summon. Returns the number of effects/ counters
     * removed.
     */
    public static int unmake(ServerPlayer p, Entity target, int maxEffects) {
        int count = 0;
        // A target that is not living, such as a construct, skips stripping but still goes through
        // the counter, ward and construct checks below.
        if (target instanceof LivingEntity living) {
            count += strip(living, maxEffects);
        }
        // Mid-cast Irons spell: interrupt it.
        if (IronsCompat.counter(p, target)) {
            count++;
        }
        // Spellbound Knight's aegis.
        if (target instanceof SpellboundKnightEntity knight && knight.breakWard()) {
            count++;
        }
        // A hostile Ars summon is destroyed.
        if (ArsCompat.isSummon(target) && target instanceof LivingEntity summon
                && Arts.enemy(p, summon)) {
            Fx.burst(p.serverLevel(), summon.position()
                    .add(0, summon.getBbHeight() / 2.0, 0), Fx.SHARD, 0xFFE0A8F5, 20, 0.3f);
            summon.discard();
            count++;
        }
        // Unravel any nearby mage constructs, never the target itself.
        for (Entity construct : Arts.constructsAround(p, target
                .position().add(0, target.getBbHeight() / 2.0, 0),
                Math.max(1.5, target.getBbWidth() + 1.0f))) {
            // The target was already countered above, so it is excluded here to keep one counter
            // from being counted twice.
            if (construct != target && IronsCompat.counter(p, construct)) {
                count++;
            }
        }
        return count;
    }

    @Override
    public boolean cast(ServerPlayer p) {
        Entity target = Arts.target(p, 12);
        if (target == null) {
            // When there is no target within 12 blocks, a construct in sight at the same range is
            // used instead.
            target = Arts.constructInSight(p, 12);
        }
        if (target == null) {
            Arts.fail(p, Component.translatable("message.renleza.no_target"));
            return false;
        }
        int count = unmake(p, target, 4);
        // If nothing was removed, the cast fails, so there is no refund, learning or effects.
        if (count == 0) {
            Arts.fail(p, Component.translatable("message.renleza.no_buffs"));
            return false;
        }
        // Rewards scale with removals. For example, 3 removals refund 12 energy and grant 3 × 3 =
        // 9 learning.
        NullEnergy.refund(p, count * 4);
        Arts.learn(p, count * 3);
        Vec3 at = target.position().add(0, target.getBbHeight() * 0.6, 0);
        // The beam from the hand, then the unravelling.
        Fx.beam(p.serverLevel(), p.getEyePosition().add(p.getLookAngle().scale(0.5))
                .add(0, -0.3, 0), at, 0xFFC9BFF0, 0.18f, 8);
        Fx.burst(p.serverLevel(), at, Fx.SHARD, 0xFFC9BFF0, 18 + count * 6, 0.3f);
        Fx.burst(p.serverLevel(), at, Fx.RUNE, 0xFFC9BFF0, 6, 0.15f);
        ModSounds.play(p, ModSounds.ART_DISPEL, 1.0f, 1.0f);
        return true;
    }
}
