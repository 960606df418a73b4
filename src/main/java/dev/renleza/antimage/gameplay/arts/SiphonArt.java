/*
 * Implements a channelled drain. cast picks a living target within 12 blocks that still holds at
 * least 1% of its magic. It then stores the target id, the end tick and the next pulse tick in the
 * caster's Arts.data tag, and slows the caster. On each call, tickChannel reads those keys back,
 * checks the tether, and fires a drain pulse every PULSE ticks that turns drained magic into null
 * energy. It calls stop when the tether breaks, the target runs dry or the end tick arrives. stop
 * clears all three keys and the slow, so the presence of NullSiphonEnd is what marks a live
 * channel.
 */
package dev.renleza.antimage.gameplay.arts;

import dev.renleza.antimage.Renleza;
import dev.renleza.antimage.content.ModSounds;
import dev.renleza.antimage.gameplay.Art;
import dev.renleza.antimage.gameplay.Arts;
import dev.renleza.antimage.gameplay.Fx;
import dev.renleza.antimage.gameplay.NullEnergy;
import dev.renleza.antimage.gameplay.School;
import dev.renleza.antimage.gameplay.Talents;
import dev.renleza.antimage.gameplay.Trinkets;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * NULL SIPHON — a channelled tether that drains the target's magic into the caster's
 * null energy. While channelling, the caster's movement speed is reduced.
 */
public final class SiphonArt extends Art {
    /** Channel length in ticks. */
    public static final int CHANNEL = 60;
    /** Ticks between drain pulses. */
    public static final int PULSE = 10;
    /**
     * Tether range while channelling, compared squared against distanceToSqr, so 16 blocks becomes
     * 256. It is longer than the 12-block reach used to pick the target in cast.
     */
    private static final double RANGE = 16.0;
    /** Movement-speed modifier applied for the duration of the channel. */
    private static final ResourceLocation SLOW = Renleza.id("siphon_channel");

    public SiphonArt() {
        super(0, "drain", School.DEVOURER, 0, 70, 0, CastAnim.NONE);
    }

    /**
     * True while the stored end tick lies ahead of the current game time. With no channel the key
     * is absent, getLong yields 0 and the result is false.
     */
    public static boolean channeling(ServerPlayer p) {
        return Arts.data(p).getLong("NullSiphonEnd") > p.level().getGameTime();
    }

    @Override
    public boolean cast(ServerPlayer p) {
        LivingEntity target = Arts.target(p, 12.0);
        if (target == null) {
            Arts.fail(p, Component.translatable("message.renleza.no_target"));
            return false;
        }
        // Targets with no magic, or under 1% left, are refused before any state is written, so a
        // failed cast leaves no channel behind.
        if (!Arts.hasMagic(target) || Arts.resourceRatio(target) < 0.01f) {
            Arts.fail(p, Component.translatable("message.renleza.no_mana"));
            return false;
        }
        long now = p.level().getGameTime();
        CompoundTag d = Arts.data(p);
        d.putInt("NullSiphonTarget", target.getId());
        d.putLong("NullSiphonEnd", now + CHANNEL);
        // The first pulse lands PULSE ticks after the cast, so a full channel gets pulses at +10,
        // +20 … +60: six in all.
        d.putLong("NullSiphonNext", now + PULSE);
        AttributeInstance speed = p.getAttribute(Attributes.MOVEMENT_SPEED);
        // ADD_MULTIPLIED_TOTAL with -0.35 multiplies the final speed by 0.65. Updating under the
        // fixed SLOW id means a recast replaces the modifier instead of stacking it, and stop
        // removes it by the same id.
        if (speed != null) speed.addOrUpdateTransientModifier(
                new AttributeModifier(SLOW, -0.35, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
        Fx.anim(p, CastAnim.SIPHON, School.DEVOURER.light(), CHANNEL);
        Fx.circle(p.serverLevel(), target.position(), Math.max(1.2f, target.getBbWidth() * 1.3f),
                0xFF7FF0DC, CHANNEL);
        ModSounds.play(p, ModSounds.ART_SIPHON, 0.9f, 0.8f);
        return true;
    }

    /** Advances an active channel: checks the tether, pulses the drain and ends it on time. */
    public static void tickChannel(ServerPlayer p) {
        CompoundTag d = Arts.data(p);
        // No end key means no channel, so the method returns at once for players who are not
        // siphoning.
        if (!d.contains("NullSiphonEnd")) return;
        long now = p.level().getGameTime();
        Entity e = p.level().getEntity(d.getInt("NullSiphonTarget"));
        // A missing entity fails the instanceof test, so a despawned or unloaded target ends the
        // channel like any other broken tether. The caster being silenced or dead also counts as
        // broken.
        boolean valid = e instanceof LivingEntity living && living.isAlive()
                && Arts.enemy(p, living) && p.distanceToSqr(living) <= RANGE * RANGE
                && p.hasLineOfSight(living) && !Arts.isSilenced(p) && p.isAlive();
        if (!valid) {
            stop(p, true);
            return;
        }
        LivingEntity target = (LivingEntity) e;
        // The beam is refreshed every third tick with a 5-tick life, so successive beams overlap
        // and the tether looks continuous.
        if (now % 3 == 0) Fx.beamSustained(target, p, 0xFF7FF0DC, 0.32f, 5);
        if (now >= d.getLong("NullSiphonNext")) {
            // The next pulse is rescheduled from now, before the drain, so the cadence holds even
            // when this pulse drains nothing.
            d.putLong("NullSiphonNext", now + PULSE);
            // The share requested per pulse is the talent fraction times 10/60. Over six pulses
            // this adds up to the full talent fraction; for example, 0.30 gives 0.05 per pulse.
            float fraction = Arts.drainFraction(p, target,
                    Talents.siphonFraction(p) * PULSE / (float) CHANNEL);
            // With a 0.05 drain and both multipliers at 1, the energy gained is round(5) = 5, and
            // Math.max keeps very small drains at 1.
            if (fraction > 0) {
                // Drained magic converts into null energy, scaled by talents and trinkets.
                NullEnergy.add(p, Math.max(1, Math.round(fraction * 100f
                        * Talents.siphonConversion(p) * Trinkets.siphonEnergyMultiplier(p))));
                // The learning reward uses a quarter of the energy scale: a 0.05 drain gives
                // round(1.25) = 1, and every successful pulse is worth at least 1.
                Arts.learn(p, Math.max(1, Math.round(fraction * 25f)));
                Fx.burst(p.serverLevel(), target.position().add(0, target.getBbHeight() * 0.6, 0),
                        Fx.MOTE, 0xFF7FF0DC, 10, 0.10f);
                // Ticks left until the end. On the first pulse left is 50, so the pitch below is
                // about 1.08, rising to 1.5 on the last pulse when left is 0.
                long left = d.getLong("NullSiphonEnd") - now;
                // The pitch climbs as the channel progresses.
                ModSounds.play(p, ModSounds.ART_SIPHON, 0.55f,
                        1.0f + 0.5f * (1.0f - (float) left / CHANNEL));
            } else if (Arts.resourceRatio(target) < 0.01f) {
                stop(p, true); // target is dry — the beam snaps
                return;
            }
        }
        // Checked after the pulse, so the pulse due on the end tick still fires before the channel
        // closes. Completion passes false, which leaves the cast animation alone.
        if (now >= d.getLong("NullSiphonEnd")) stop(p, false);
    }

    public static void stop(ServerPlayer p, boolean interrupted) {
        CompoundTag d = Arts.data(p);
        d.remove("NullSiphonEnd");
        d.remove("NullSiphonNext");
        d.remove("NullSiphonTarget");
        AttributeInstance speed = p.getAttribute(Attributes.MOVEMENT_SPEED);
        if (speed != null) speed.removeModifier(SLOW);
        // Only an interrupted channel clears the pose early; a finished one was started with the
        // full channel length.
        if (interrupted) Fx.anim(p, CastAnim.NONE, 0, 0);
        Fx.burst(p.serverLevel(), p.position().add(0, 1.2, 0), Fx.SPARK, 0xFF7FF0DC, 12, 0.15f);
    }

}
