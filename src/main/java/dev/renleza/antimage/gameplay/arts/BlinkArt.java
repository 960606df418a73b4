/*
 * A blink teleports the caster to a free spot along their gaze. After the jump, cast writes start
 * coordinates and end ticks into the caster's data for each talent they own. tickAfterimage and
 * tryReturn later consume the afterimage and return entries. Both do nothing until cast has
 * written them, and each removes its end key when it fires, so each works at most once per blink.
 * destination takes its range as a parameter.
 */
package dev.renleza.antimage.gameplay.arts;

import dev.renleza.antimage.content.ModSounds;
import dev.renleza.antimage.gameplay.Art;
import dev.renleza.antimage.gameplay.Arts;
import dev.renleza.antimage.gameplay.Fx;
import dev.renleza.antimage.gameplay.NullEnergy;
import dev.renleza.antimage.gameplay.School;
import dev.renleza.antimage.gameplay.Talents;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Step: the caster reappears at a free spot along their gaze, within the talent-given range. */
public final class BlinkArt extends Art {
    public BlinkArt() {
        super(7, "blink", School.DEVOURER, 20, 80, 40, CastAnim.DASH);
    }

    /** Farthest free spot along the gaze within range (walking back if the full reach is blocked), or null. */
    public static Vec3 destination(ServerPlayer p, double range) {
        Vec3 eye = p.getEyePosition();
        Vec3 look = p.getLookAngle();
        // The ray runs the full range along the gaze, stopping at solid collision shapes but
        // passing through fluids.
        BlockHitResult hit = p.level().clip(new ClipContext(eye, eye.add(look.scale(range)),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, p));
        // On a hit, the reach is set back 0.6 from the hit point so the player's body is not
        // placed inside the block that was struck; a wall 8 blocks away gives a reach of 7.4.
        double reach = hit.getType() == HitResult.Type.MISS ? range
                : hit.getLocation().distanceTo(eye) - 0.6;
        // The offset from eye to feet lets each candidate be tested as a feet position with the
        // player's own bounding box.
        Vec3 feetOffset = p.position().subtract(eye);
        // Walks back 0.4 at a time and stops below 1.5, so a reach of 7.4 tests 7.4, 7.0 and so on
        // down to about 1.8. A reach under 1.5, such as a wall right in front, tests nothing and
        // returns null.
        for (double d = reach; d >= 1.5; d -= 0.4) {
            Vec3 feet = eye.add(look.scale(d)).add(feetOffset);
            // At each distance it tries level first, then 0.6 and 1.1 higher, then 0.6 lower; the
            // first free candidate wins, so climbing is preferred over dropping.
            for (double lift : new double[] {0.0, 0.6, 1.1, -0.6}) {
                Vec3 candidate = feet.add(0, lift, 0);
                // Shifts the current bounding box by the offset to the candidate and accepts it
                // only if that box collides with nothing.
                if (p.level().noCollision(p, p.getBoundingBox().move(candidate.subtract(p.position())))) {
                    return candidate;
                }
            }
        }
        return null;
    }

    /**
     * Afterimage resolution: once due, damages every enemy near the spot the step
     * started from and drains a share of their energy.
     */
    public static void tickAfterimage(ServerPlayer p) {
        CompoundTag d = Arts.data(p);
        // A missing key or an end tick still in the future returns at once; an afterimage fires on
        // the first tick at or after its due time.
        if (!d.contains("NullAfterimage") || d.getLong("NullAfterimage") > p.level().getGameTime()) return;
        // Removed before any damage is dealt, so each afterimage resolves only once.
        d.remove("NullAfterimage");
        ServerLevel level = p.serverLevel();
        Vec3 at = new Vec3(d.getDouble("NullAfterX"), d.getDouble("NullAfterY"), d.getDouble("NullAfterZ"));
        for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class,
                new AABB(at, at).inflate(2.5), e -> Arts.enemy(p, e))) {
            e.hurt(p.damageSources().indirectMagic(p, p), 6.0f);
            Arts.drainFraction(p, e, 0.10f);
        }
        Fx.ring(level, at, 2.8f, -8392484, 10);
        Fx.burst(level, at.add(0, 1, 0), Fx.SHARD, -1638406, 22, 0.35f);
        Fx.flash(level, at.add(0, 1, 0), 4, -8392484, 0.2f);
        ModSounds.play(level, at, ModSounds.ART_BLINK, net.minecraft.sounds.SoundSource.PLAYERS, 0.8f, 0.6f);
    }

    /** Return step: jumps back to where the last blink started, for 10 energy, if that spot is still clear. */
    public static boolean tryReturn(ServerPlayer p) {
        CompoundTag d = Arts.data(p);
        // Three gates: the talent must be present, the window must still be open (strictly after
        // now), and the player must be in the same dimension, compared by id string.
        if (!Talents.returnPath(p) || d.getLong("NullReturnUntil") <= p.level().getGameTime()
                || !p.level().dimension().location().toString().equals(d.getString("NullReturnDim"))) return false;
        Vec3 back = new Vec3(d.getDouble("NullReturnX"), d.getDouble("NullReturnY"), d.getDouble("NullReturnZ"));
        BlockPos feet = BlockPos.containing(back);
        // Both the feet block and the block above must have empty collision shapes; only blocks
        // are checked here, not entities.
        if (!p.level().getBlockState(feet).getCollisionShape(p.level(), feet).isEmpty()
                || !p.level().getBlockState(feet.above()).getCollisionShape(p.level(), feet.above()).isEmpty()) return false;
        // Energy is spent only after the spot has passed its checks, so a blocked return costs
        // nothing.
        if (!NullEnergy.spend(p, 10)) return false;
        // Only the end tick is removed. A missing key reads as 0, which closes the window until
        // the next blink writes a new one.
        d.remove("NullReturnUntil");
        Fx.trail(p, p.position(), back, -8392484);
        p.teleportTo(back.x, back.y, back.z);
        p.resetFallDistance();
        Fx.burst(p.serverLevel(), back.add(0, 1, 0), Fx.MOTE, -1638406, 14, 0.15f);
        ModSounds.play(p.serverLevel(), back, ModSounds.ART_BLINK, SoundSource.PLAYERS, 0.7f, 0.8f);
        return true;
    }

    @Override
    public boolean cast(ServerPlayer p) {
        // A rooted silence blocks blinking entirely, before any destination is searched for.
        if (Talents.rootedSilence(p)) {
            Arts.fail(p, Component.translatable("message.renleza.rooted"));
            return false;
        }
        Vec3 to = destination(p, Talents.blinkRange(p));
        if (to == null) {
            Arts.fail(p, Component.translatable("message.renleza.blink_blocked"));
            return false;
        }
        // Captured before the teleport because the wake, return and afterimage entries all refer
        // to the starting point.
        Vec3 from = p.position();
        ServerLevel level = p.serverLevel();
        Fx.trail(p, from, to, -8392484);
        Fx.burst(level, from.add(0, 1, 0), Fx.SPARK, -8392484, 16, 0.2f);
        ModSounds.play(level, from, ModSounds.ART_BLINK, net.minecraft.sounds.SoundSource.PLAYERS, 0.9f, 1.0f);
        p.teleportTo(to.x, to.y, to.z);
        p.resetFallDistance();
        // Every timer below is an end tick relative to this moment: 60 ticks is 3 s, 40 is 2 s, 30
        // is 1.5 s and 16 is 0.8 s.
        long now = level.getGameTime();
        CompoundTag d = Arts.data(p);
        d.putLong("NullLastStep", now);   // time of the last step
        // Wake entries store a 60-tick window together with the start coordinates.
        if (Talents.riftWake(p)) {
            d.putLong("NullWakeUntil", now + 60);
            d.putDouble("NullWakeX", from.x);
            d.putDouble("NullWakeY", from.y);
            d.putDouble("NullWakeZ", from.z);
        }
        if (Talents.returnPath(p)) {   // allows a return step to the starting point for 2s
            d.putLong("NullReturnUntil", now + 40);
            d.putDouble("NullReturnX", from.x);
            d.putDouble("NullReturnY", from.y);
            d.putDouble("NullReturnZ", from.z);
            d.putString("NullReturnDim", p.level().dimension().location().toString());
        }
        if (Talents.momentum(p)) d.putLong("NullMomentum", now + 60);
        if (Talents.riftWalker(p)) d.putLong("NullPhased", now + 30);      // 1.5s phased
        if (Talents.afterimage(p)) {                                       // delayed echo at the start point
            // tickAfterimage resolves this echo 16 ticks later, at the start point rather than the
            // destination.
            d.putLong("NullAfterimage", now + 16);
            d.putDouble("NullAfterX", from.x);
            d.putDouble("NullAfterY", from.y);
            d.putDouble("NullAfterZ", from.z);
            Fx.circle(level, from, 2.5f, -8392484, 16);
        }
        Fx.burst(level, to.add(0, 1, 0), Fx.MOTE, -1638406, 18, 0.18f);
        ModSounds.play(level, to, ModSounds.ART_BLINK, net.minecraft.sounds.SoundSource.PLAYERS, 0.7f, 1.4f);
        return true;
    }
}
