/*
 * Places a timed mark on one target per player. When the marked entity starts a spell, the mark
 * cancels that cast, silences and drains the caster, and makes it immune to new marks for a while.
 * The player's data holds the marked entity's numeric id, while the target carries the owner's
 * UUID and an expiry tick. tick checks that pair on every server tick and calls trigger once the
 * target is casting, and outside code can call trigger with only the caster.
 */
package dev.renleza.antimage.gameplay.arts;

import dev.renleza.antimage.compat.IronsCompat;
import dev.renleza.antimage.content.ModSounds;
import dev.renleza.antimage.gameplay.Art;
import dev.renleza.antimage.gameplay.Arts;
import dev.renleza.antimage.gameplay.Fx;
import dev.renleza.antimage.gameplay.School;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.entity.monster.SpellcasterIllager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/** Silences a caster the instant they begin a spell. */
public final class HushMarkArt extends Art {

    /**
     * All three values are in game ticks: how long a mark lasts, the silence length passed to
     * Arts.silence, and the immunity window that starts when a mark fires.
     */
    public static final int DURATION = 200;
    public static final int SILENCE = 40;
    public static final int IMMUNE = 100;
    /**
     * TARGET is stored in the player's data as an entity id, while BY and UNTIL are stored on the
     * marked entity.
     */
    private static final String TARGET = "NullHushTarget";
    private static final String BY = "NullHushMarkBy";
    private static final String UNTIL = "NullHushMarkUntil";

    public HushMarkArt() {
        super(15, "hush_mark", School.SUPPRESSION, 20, 200, 60, CastAnim.THROW);
    }

    @Override
    public boolean cast(ServerPlayer p) {
        LivingEntity t = Arts.target(p, 16);
        if (t == null) {
            Arts.fail(p, Component.translatable("message.renleza.no_target"));
            return false;
        }
        // getLong returns 0 when the key is absent, so an entity whose mark has never fired is
        // never immune.
        if (t.getPersistentData().getLong("NullHushImmune") > p.level().getGameTime()) {
            Arts.fail(p, Component.translatable("message.renleza.hush_immune"));
            return false;
        }
        long until = p.level().getGameTime() + DURATION;
        // One mark at a time.
        if (Arts.data(p).contains(TARGET)
                && p.level().getEntity(Arts.data(p).getInt(TARGET))
                instanceof LivingEntity old) {
            clear(old);
        }
        Arts.data(p).putInt(TARGET, t.getId());
        t.getPersistentData().putUUID(BY, p.getUUID());
        t.getPersistentData().putLong(UNTIL, until);
        Fx.beam(p, t, 0xFFE0A8F5, 0.08f, 6);
        Fx.burst(p.serverLevel(), t.position().add(0, t.getBbHeight() + 0.4, 0),
                Fx.RUNE, 0xFFB04FD8, 10, 0.05f);
        ModSounds.play(p, ModSounds.ART_SILENCE, 0.7f, 1.5f);
        return true;
    }

    /** True when this entity carries an unexpired Hush mark. */
    public static boolean marked(Entity e) {
        // An expired mark leaves its keys on the entity, and this check stops honouring it once
        // UNTIL is no longer past the current tick.
        return e.getPersistentData().hasUUID(BY)
                && e.getPersistentData().getLong(UNTIL) > e.level().getGameTime();
    }

    /** Per-tick upkeep of the player's active mark. */
    public static void tick(ServerPlayer p) {
        CompoundTag d = Arts.data(p);
        if (!d.contains(TARGET)) {
            return;
        }
        Entity e = p.level().getEntity(d.getInt(TARGET));
        // The stored id is dropped when the entity is gone, is dead, has an expired mark, or is
        // now marked by another player.
        if (!(e instanceof LivingEntity t) || !t.isAlive() || !marked(t)
                || !p.getUUID().equals(t.getPersistentData().getUUID(BY))) {
            // The entity's mark is removed only if it still belongs to this player, so a newer
            // mark from another player on the same entity is kept.
            if (e != null && marked(e)
                    && p.getUUID().equals(e.getPersistentData().getUUID(BY))) {
                clear(e);
            }
            d.remove(TARGET);
            return;
        }
        if (p.tickCount % 10 == 0) {
            Fx.burst(p.serverLevel(), t.position().add(0, t.getBbHeight() + 0.4, 0),
                    Fx.RUNE, 0xFFB04FD8, 2, 0.02f);
        }
        // The mark triggers as soon as the target starts casting, vanilla or Irons.
        if ((t instanceof SpellcasterIllager illager && illager.isCastingSpell())
                || IronsCompat.isCasting(t)) {
            trigger(t);
        }
    }

    /** Triggers the mark on a caster that just began a spell. */
    public static boolean trigger(LivingEntity caster) {
        // Client-side copies never fire, because the owning player has to be found on the server.
        if (caster.level().isClientSide() || !marked(caster)) {
            return false;
        }
        Player owner = caster.level().getPlayerByUUID(caster.getPersistentData().getUUID(BY));
        // If the owner cannot be found as a server player in this level, the orphaned mark is
        // removed and nothing else happens.
        if (!(owner instanceof ServerPlayer p)) {
            clear(caster);
            return false;
        }
        return trigger(caster, p);
    }

    public static boolean trigger(LivingEntity caster, ServerPlayer p) {
        if (!marked(caster)) {
            return false;
        }
        // The mark is cleared and the immunity is set before any effects run, so a second trigger
        // on this entity fails the marked check and returns false.
        clear(caster);
        caster.getPersistentData().putLong("NullHushImmune", caster.level().getGameTime() + IMMUNE);
        Arts.data(p).remove(TARGET);
        // Interrupt the cast: Irons spells through the compat hook, vanilla
        // spellcasters by stopping their running spell goals.
        IronsCompat.interrupt(caster);
        if (caster instanceof SpellcasterIllager illager) {
            for (WrappedGoal wrapped : illager.goalSelector.getAvailableGoals()) {
                // Running goals are matched by a class name that contains "Spell", so every
                // running goal with such a name on the illager is stopped.
                if (wrapped.isRunning()
                        && wrapped.getGoal().getClass().getName().contains("Spell")) {
                    wrapped.stop();
                }
            }
        }
        Arts.silence(p, caster, SILENCE);
        Arts.drainFraction(p, caster, 0.08f);
        Arts.learn(p, 4);
        Vec3 at = caster.position().add(0, caster.getBbHeight() * 0.7, 0);
        Fx.flash(p.serverLevel(), at, 4, 0xFFB04FD8, 0.2f);
        Fx.burst(p.serverLevel(), at, Fx.SHARD, 0xFFE0A8F5, 22, 0.3f);
        ModSounds.play(p, ModSounds.ART_SILENCE, 1.0f, 0.7f);
        p.displayClientMessage(Component.translatable("message.renleza.hush_mark"), true);
        return true;
    }

    private static void clear(Entity e) {
        e.getPersistentData().remove(BY);
        e.getPersistentData().remove(UNTIL);
    }
}
