/*
 * Deals a close-range strike to a target that has a magic resource and scales the damage with how
 * much of that resource is already spent. Enemies around the target take half of it. The same
 * missing fraction sets the size of the slash, the strength of the shake, the pitch of the sound
 * and whether a flash appears. A kill made with the coup-de-grace talent sets a flag in the
 * caster's data.
 */
package dev.renleza.antimage.gameplay.arts;

import dev.renleza.antimage.content.ModSounds;
import dev.renleza.antimage.gameplay.Art;
import dev.renleza.antimage.gameplay.Arts;
import dev.renleza.antimage.gameplay.Fx;
import dev.renleza.antimage.gameplay.School;
import dev.renleza.antimage.gameplay.Talents;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/** Collapses a caster whose mind is spent. */
public final class ExecutionArt extends Art {

    public ExecutionArt() {
        super(6, "execution", School.DEVOURER, 45, 240, 300, CastAnim.SLASH);
    }

    @Override
    public boolean cast(ServerPlayer p) {
        LivingEntity t = Arts.target(p, 4.5);
        // The target lookup reaches 4.5 blocks, but the squared-distance limit of 20 caps the real
        // reach at about 4.47 blocks.
        if (t == null || p.distanceToSqr(t) > 20) {
            Arts.fail(p, Component.translatable("message.renleza.close_target"));
            return false;
        }
        if (!Arts.hasMagic(t)) {
            Arts.fail(p, Component.translatable("message.renleza.no_mana"));
            return false;
        }
        // Damage grows with how much of the target's resource is spent.
        float missing = 1f - Arts.resourceRatio(t);
        // With a resource ratio of 0.25, missing is 0.75, so an executionMax of 20 gives 6 + 15 =
        // 21 damage. A full resource gives only the base 6.
        float damage = 6f + Talents.executionMax(p) * missing;
        t.getPersistentData().putLong("NullTrueStrike", p.level().getGameTime());
        t.hurt(p.damageSources().playerAttack(p), damage);
        // This is checked after the hit, so isAlive shows whether this strike killed the target.
        if (Talents.coupDeGrace(p) && !t.isAlive()) {
            Arts.data(p).putBoolean("NullCoupReady", true);
        }
        // Nearby enemies take half the damage.
        for (LivingEntity near : p.level().getEntitiesOfClass(LivingEntity.class,
                t.getBoundingBox().inflate(3), e -> e != t && Arts.enemy(p, e))) {
            near.getPersistentData().putLong("NullTrueStrike", p.level().getGameTime());
            near.hurt(p.damageSources().indirectMagic(p, p), damage * 0.5f);
        }
        ServerLevel level = p.serverLevel();
        Vec3 at = t.position().add(0, t.getBbHeight() * 0.55, 0);
        Fx.slash(level, at, new Vec3(0, -1, 0).add(p.getLookAngle().scale(0.3)),
                2.2f + missing, 0xFFE6FFFA);
        Fx.burst(level, at, Fx.SHARD, 0xFF7FF0DC, 24, 0.35f);
        Fx.burst(level, at, Fx.SPARK, 0xFFE6FFFA, 12, 0.3f);
        Fx.shake(level, p.position(), 5, 0.8f + missing, 8);
        // The flash appears only when less than a fifth of the target's resource remains.
        if (missing > 0.8f) {
            Fx.flash(level, at, 6, 0xFF7FF0DC, 0.25f);
        }
        // The pitch falls from 1.1 at a full resource to 0.8 when the resource is empty.
        ModSounds.play(p, ModSounds.ART_EXECUTION, 1.0f, 1.1f - missing * 0.3f);
        return true;
    }
}
