/*
 * A seal pins a target in place and punishes large jumps in its position. Its state is split in
 * two. The target's persistent data holds the caster's UUID, an end tick and its last recorded
 * coordinates, while the caster's data holds the target's entity id. cast writes both sides. Each
 * tick, tick validates the link and compares the target's position with the recorded one,
 * recording the new position whenever it stays close. refused starts from the target instead and
 * finds the caster by UUID. clear removes only the owner and end keys, so the coordinates stay
 * behind.
 */
package dev.renleza.antimage.gameplay.arts;

import dev.renleza.antimage.content.ArchmageEntity;
import dev.renleza.antimage.content.ModSounds;
import dev.renleza.antimage.gameplay.Art;
import dev.renleza.antimage.gameplay.Arts;
import dev.renleza.antimage.gameplay.Fx;
import dev.renleza.antimage.gameplay.School;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/** Seals a target in place: if it moves too far from its last position it is pulled back and silenced, which breaks the seal. */
public final class AnchorSealArt extends Art {
    /**
     * Measured in game ticks, at 20 per second.
     */
    public static final int DURATION = 160;   // 8s seal
    public static final int SILENCE = 50;

    /**
     * A key in the caster's data holding the sealed entity's numeric id, which can only be
     * resolved while that entity is loaded in the caster's level.
     */
    private static final String TARGET = "NullSealTarget";
    private static final String BY = "NullSealBy";
    private static final String UNTIL = "NullSealUntil";

    public AnchorSealArt() {
        super(17, "anchor_seal", School.SUPPRESSION, 30, 260, 220, CastAnim.PUSH);
    }

    @Override
    public boolean cast(ServerPlayer p) {
        LivingEntity t = Arts.target(p, 16);
        if (t == null) { Arts.fail(p, Component.translatable("message.renleza.no_target")); return false; }
        // A caster holds one seal at a time, so an earlier target that can still be found loses
        // its seal before the new one is written.
        if (Arts.data(p).contains(TARGET) && p.level().getEntity(Arts.data(p).getInt(TARGET)) instanceof LivingEntity old) clear(old);
        CompoundTag d = t.getPersistentData();
        d.putUUID(BY, p.getUUID());
        d.putLong(UNTIL, p.level().getGameTime() + DURATION);
        // Records the starting spot so the first tick measures movement from where the target
        // stood at cast time.
        remember(t);
        Arts.data(p).putInt(TARGET, t.getId());
        t.addEffect(new MobEffectInstance(MobEffects.GLOWING, DURATION, 0, false, false));
        Fx.circle(p.serverLevel(), t.position(), 1.4f, -5222440, DURATION);
        Fx.beam(p, t, -5222440, 0.12f, 8);
        ModSounds.play(p, ModSounds.ART_CHAINS, 1.0f, 0.6f);
        return true;
    }

    /** Is this entity currently under a seal? */
    public static boolean sealed(Entity e) {
        // Needs both an owner UUID and an end tick still in the future; an end equal to the
        // current tick already counts as expired.
        return e.getPersistentData().hasUUID(BY) && e.getPersistentData().getLong(UNTIL) > e.level().getGameTime();
    }

    private static void remember(Entity t) {
        CompoundTag d = t.getPersistentData();
        d.putDouble("NullSealX", t.getX());
        d.putDouble("NullSealY", t.getY());
        d.putDouble("NullSealZ", t.getZ());
    }

    public static void tick(ServerPlayer p) {
        CompoundTag pd = Arts.data(p);
        if (!pd.contains(TARGET)) return;
        Entity e = p.level().getEntity(pd.getInt(TARGET));
        // True only when the target's stored owner is this caster. If another caster has since
        // resealed the target, this caster just drops its id and leaves the other seal untouched.
        boolean ours = e != null && p.getUUID().equals(e.getPersistentData().hasUUID(BY) ? e.getPersistentData().getUUID(BY) : null);
        // 24 * 24 = 576 is compared against the squared distance, so the seal ends once the target
        // is more than 24 blocks from the caster.
        if (!(e instanceof LivingEntity t) || !t.isAlive() || !sealed(t) || !ours || t.distanceToSqr(p) > 24 * 24) {
            if (ours) clear(e);
            pd.remove(TARGET);
            return;
        }
        CompoundTag d = t.getPersistentData();
        Vec3 prev = new Vec3(d.getDouble("NullSealX"), d.getDouble("NullSealY"), d.getDouble("NullSealZ"));
        // A squared threshold of 16 means more than 4 blocks from the spot recorded on the
        // previous tick: a 5-block jump gives 25 > 16 and triggers the snap back.
        if (t.position().distanceToSqr(prev) > 16) {
            // Moved too far in one step: pulled back to its last position and the seal breaks.
            Fx.trail(t, t.position(), prev, -5222440);
            t.teleportTo(prev.x, prev.y, prev.z);
            t.setDeltaMovement(Vec3.ZERO);
            t.hurtMarked = true;
            // Integer division gives 25 ticks instead of 50 for an ArchmageEntity.
            Arts.silence(p, t, t instanceof ArchmageEntity ? SILENCE / 2 : SILENCE);
            Fx.burst(p.serverLevel(), prev.add(0, 1, 0), Fx.SHARD, -2053899, 20, 0.3f);
            ModSounds.play(p.serverLevel(), prev, ModSounds.ART_CHAINS, net.minecraft.sounds.SoundSource.PLAYERS, 1.0f, 1.4f);
            Arts.learn(p, 4);
            clear(t);
            pd.remove(TARGET);
            return;
        }
        // The reference point moves with the target, so the 4-block limit applies to each step
        // rather than to total drift; slow walking never breaks the seal.
        remember(t);
        // Redrawn every 20 ticks with a 22-tick lifetime, so each circle overlaps the next one
        // slightly.
        if (p.tickCount % 20 == 0) Fx.circle(p.serverLevel(), t.position(), 1.4f, -5222440, 22);
    }

    /** The sealed target resisted: the seal breaks and the target is silenced by its caster. */
    public static void refused(LivingEntity t) {
        // A ServerLevel is required to look up the owner by UUID.
        if (!sealed(t) || !(t.level() instanceof ServerLevel level)) return;
        java.util.UUID byId = t.getPersistentData().getUUID(BY);
        Player owner = level.getPlayerByUUID(byId);
        // The seal is cleared even if the owner is not found; the owner's stored id and the
        // silence are only handled when that player is online.
        clear(t);
        if (owner instanceof ServerPlayer p) {
            Arts.data(p).remove(TARGET);
            Arts.silence(p, t, t instanceof ArchmageEntity ? SILENCE / 2 : SILENCE);
            Fx.burst(level, t.position().add(0, 1, 0), Fx.SHARD, -2053899, 20, 0.3f);
            Arts.learn(p, 4);
        }
    }

    private static void clear(Entity e) {
        e.getPersistentData().remove(BY);
        e.getPersistentData().remove(UNTIL);
    }
}
