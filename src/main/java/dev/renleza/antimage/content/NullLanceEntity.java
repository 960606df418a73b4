/*
 * Implements a straight-flying, gravity-free projectile that the owner launches with a pierce
 * count and a drain fraction. On the client each tick adds a short particle trail; on the server
 * the lance despawns after 40 ticks. Entity hits damage only targets that Arts.enemy reports as
 * enemies of a player owner. The drained share is converted into null energy and knowledge, and
 * each damaging hit spends one point of pierce. Any block hit ends the flight with a burst and a
 * sound. Pierce and drain fraction are saved with the entity; the set of already-hit targets is
 * not, so after a reload earlier targets can be struck again.
 */
package dev.renleza.antimage.content;

import dev.renleza.antimage.gameplay.Arts;
import dev.renleza.antimage.gameplay.Fx;
import dev.renleza.antimage.gameplay.NullEnergy;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/** Lance projectile: pierces a few enemies and feeds the owner null energy from each hit. */
public final class NullLanceEntity extends ThrowableProjectile {

    /**
     * Extra hits left after the current one. Each damaging hit decrements it and the lance is
     * discarded once it goes below zero, so the default 2 allows 3 damaging hits.
     */
    private int pierce = 2;
    private float drainFraction = 0.12f;
    /**
     * Entity ids of living targets already touched, including non-enemies, so canHitEntity never
     * reports the same entity twice.
     */
    private final Set<Integer> hit = new HashSet<>();

    public NullLanceEntity(EntityType<? extends NullLanceEntity> type, Level level) {
        super(type, level);
    }

    /**
     * Used when an owner launches the lance; pierce and drain replace the defaults given to the
     * field initialisers.
     */
    public NullLanceEntity(Level level, LivingEntity owner, int pierce, float drain) {
        super(ModEntities.NULL_LANCE.get(), owner, level);
        this.pierce = pierce;
        this.drainFraction = drain;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    @Override
    protected double getDefaultGravity() {
        // Zero gravity keeps the path straight for the whole 40-tick life.
        return 0;
    }

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide()) {
            Vec3 v = getDeltaMovement();
            // Places particles at t = 0, 1/3 and 2/3 of the last movement step behind the current
            // position, filling the gap between frames.
            for (int i = 0; i < 3; i++) {
                double t = i / 3.0;
                level().addParticle(ModParticles.spark(0xFF7FF0DC),
                        getX() - v.x * t, getY() - v.y * t + 0.1, getZ() - v.z * t, 0, 0, 0);
            }
        } else if (this.tickCount > 40) {
            discard();
        }
    }

    @Override
    protected boolean canHitEntity(Entity target) {
        // Excludes recorded targets and the owner; a null owner never equals a target, so an
        // ownerless lance can hit anything else.
        return super.canHitEntity(target) && !hit.contains(target.getId()) && target != getOwner();
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        // Client calls and non-living entities return here without spending pierce or discarding
        // the lance.
        if (!(level() instanceof ServerLevel world) || !(result.getEntity() instanceof LivingEntity target)) return;
        hit.add(target.getId());
        // The target is recorded before this check, so a non-enemy, or any target of a non-player
        // owner, is skipped for good and costs no pierce.
        if (!(getOwner() instanceof Player owner) || !Arts.enemy(owner, target)) return;
        target.hurt(damageSources().indirectMagic(this, owner), 10f);
        float drained = Arts.drainFraction(owner, target, drainFraction);
        if (drained > 0) {
            // Energy is half the drained percentage, at least 1. For example, 0.12 drained gives
            // round(6.0) = 6, while 0.004 gives round(0.2) = 0, raised to 1.
            NullEnergy.add(owner, Math.max(1, Math.round(drained * 100f * 0.5f)));
            Arts.learn(owner, 1);
        }
        Fx.burst(world, target.position().add(0, target.getBbHeight() * 0.6, 0), Fx.SHARD, 0xFF7FF0DC, 14, 0.3f);
        ModSounds.play(target, ModSounds.ART_LANCE_HIT, 1f, 1f);
        // Pre-decrement: the discard happens on the hit that takes pierce from 0 to -1.
        if (--pierce < 0) discard();
    }

    @Override
    protected void onHitBlock(BlockHitResult result) {
        // The parent runs the normal block-hit handling first.
        super.onHitBlock(result);
        if (level() instanceof ServerLevel world) {
            Fx.burst(world, result.getLocation(), Fx.SHARD, 0xFF7FF0DC, 12, 0.25f);
            ModSounds.play(world, result.getLocation(), ModSounds.ART_LANCE_HIT,
                    SoundSource.PLAYERS, 0.7f, 1.3f);
            // Only the server discards; the client's copy goes away with the server entity.
            discard();
        }
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("Pierce", pierce);
        tag.putFloat("DrainFraction", drainFraction);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // A tag lacking "Pierce" reads as 0, allowing one damaging hit. A missing drain fraction
        // falls back to the same 0.12 default as the field.
        this.pierce = tag.getInt("Pierce");
        this.drainFraction = tag.contains("DrainFraction") ? tag.getFloat("DrainFraction") : 0.12f;
    }
}
