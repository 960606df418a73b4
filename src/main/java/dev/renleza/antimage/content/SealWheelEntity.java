/*
 * Server-driven rolling projectile that each tick picks a horizontal goal, applies its own
 * hop-and-fall vertical motion, then either relatches onto its owner or tries to hit the player it
 * chases. The synced RETURNING flag is the one piece of shared state: parry sets it, and tick and
 * hurt read it to choose goal, speed and whether a hit breaks the wheel. Expiry, a lost owner or
 * target, a landed blow, a player's hit and relatching all end in discard, and remove then reports
 * to an ArcaneConstructEntity owner through wheelBack. The wheel is never written to disk.
 */
package dev.renleza.antimage.content;

import dev.renleza.antimage.gameplay.Arts;
import dev.renleza.antimage.gameplay.Fx;
import dev.renleza.antimage.gameplay.SpellParry;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Wheel of Seals — a glyph wheel sent out by its warden that rolls along the
 * ground chasing the nearest living, non-spectator, non-creative player.
 * A parry sends it back to the warden; a player's hit breaks it.
 */
public final class SealWheelEntity extends Projectile {
    /**
     * Synced so both sides agree whether the wheel is heading home; it starts false in
     * defineSynchedData.
     */
    private static final EntityDataAccessor<Boolean> RETURNING =
            SynchedEntityData.defineId(SealWheelEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * Lifetime in ticks, checked against tickCount; at 20 ticks per second the wheel falls apart
     * after about ten seconds.
     */
    public static final int LIFE = 200;
    public static final float DAMAGE = 6f;

    public SealWheelEntity(EntityType<? extends SealWheelEntity> type, Level level) {
        super(type, level);
    }

    /**
     * Places the wheel half a block above the owner's feet and records the owner, so getOwner
     * resolves to it on later ticks.
     */
    public SealWheelEntity(Level level, ArcaneConstructEntity owner) {
        this(ModEntities.SEAL_WHEEL.get(), level);
        setOwner(owner);
        setPos(owner.getX(), owner.getY() + 0.5, owner.getZ());
    }

    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(RETURNING, false);
    }

    public boolean returning() { return entityData.get(RETURNING); }

    @Override
    public void tick() {
        super.tick();
        if (!(level() instanceof ServerLevel level)) return;
        // Any of these ends the wheel: over 200 ticks old, owner missing or not an
        // ArcaneConstructEntity, or owner dead.
        if (tickCount > LIFE || !(getOwner() instanceof ArcaneConstructEntity warden) || !warden.isAlive()) {
            fall(level, false);
            return;
        }

        // Seek: the warden while returning, otherwise the nearest living player.
        Entity goal = returning() ? warden : nearestPlayer(level);
        // No living survival player within 24 blocks means nothing to chase, so it breaks instead
        // of idling.
        if (goal == null) { fall(level, false); return; }
        Vec3 to = goal.position().subtract(position()).multiply(1, 0, 1);
        double speed = returning() ? 0.7 : 0.32;
        // Normalising then scaling gives a fixed speed at any distance; a goal 10 blocks east
        // yields (0.32, 0, 0). Within 0.01 blocks horizontally the step is zero and the wheel
        // stays put.
        Vec3 step = to.lengthSqr() > 1.0e-4 ? to.normalize().scale(speed) : Vec3.ZERO;
        // Roll along the ground and hop over obstructions.
        double vy = getDeltaMovement().y;
        // A hop of 0.42 drained by 0.06 per tick keeps rising for seven ticks before the fall
        // starts.
        if (horizontalCollision && onGround()) vy = 0.42;   // hop obstructions
        else vy = onGround() && vy <= 0 ? 0 : Math.max(-0.6, vy - 0.06);
        setDeltaMovement(step.x, vy, step.z);
        move(MoverType.SELF, getDeltaMovement());
        // Turns the step into a yaw in degrees: a step toward +z gives 0, one toward -x gives 90.
        // Skipped when still, so the last heading is kept.
        if (step.lengthSqr() > 0) setYRot((float) (Math.atan2(-step.x, step.z) * 180 / Math.PI));
        if (tickCount % 4 == 0) {
            Fx.burst(level, position().add(0, 0.2, 0), Fx.SPARK, 0xFF7FF0DC, 2, 0.05f);
        }

        if (returning()) {
            // 6.25 is 2.5 squared, so relatching happens within 2.5 blocks of the warden.
            if (distanceToSqr(warden) < 6.25) {     // relatched onto the warden
                warden.wheelBack(true);
                Fx.flash(level, warden.position().add(0, 1.4, 0), 6f, 0xFF7FF0DC, 0.25f);
                discard();
            }
            return;
        }
        // Strike the target while rolling.
        if (goal instanceof ServerPlayer p && distanceToSqr(p) < 1.4 * 1.4) {
            // A NullParry game time still in the future marks an open parry window, so the wheel
            // turns back instead of dealing damage.
            if (Arts.data(p).getLong("NullParry") > level.getGameTime()) {
                parry(p);
                SpellParry.reward(p);
            } else {
                // The source names the wheel as direct cause and the warden as attacker.
                p.hurt(damageSources().indirectMagic(this, warden), DAMAGE);
                Arts.silence(null, p, 40, false);
                fall(level, false);
            }
        }
    }

    /** Sends the wheel back to its warden. */
    public void parry(ServerPlayer p) {
        // The next tick then steers to the warden at 0.7 speed, and hurt stops breaking the wheel.
        entityData.set(RETURNING, true);
        if (level() instanceof ServerLevel level) {
            Fx.slash(level, position().add(0, 0.8, 0), p.getLookAngle(), 1.6f, 0xFFC9BFF0);
        }
    }

    @Override public void remove(RemovalReason reason) {
        if (!level().isClientSide() && getOwner() instanceof ArcaneConstructEntity warden) {
            warden.wheelBack(false);
        }
        super.remove(reason);
    }

    /** Nearest living, non-spectator, non-creative player within 24 blocks. */
    private Player nearestPlayer(ServerLevel level) {
        Player best = null;
        // Starts at 576 (24 squared) so anyone farther never wins; strict less-than keeps the
        // first listed player on a tie.
        double bestDist = 24.0 * 24.0;
        for (Player p : level.players()) {
            if (p.isSpectator() || p.isCreative() || !p.isAlive()) continue;
            double d = p.distanceToSqr(this);
            if (d < bestDist) { bestDist = d; best = p; }
        }
        return best;
    }

    private void fall(ServerLevel level, boolean struck) {
        if (getOwner() instanceof ArcaneConstructEntity warden) warden.wheelBack(false);
        // struck only changes the shard count: 24 for a player's hit, 14 otherwise.
        Fx.burst(level, position().add(0, 0.6, 0), Fx.SHARD, 0xFF7FF0DC, struck ? 24 : 14, 0.3f);
        ModSounds.play(level, position(), ModSounds.ART_SHELL_BREAK, SoundSource.HOSTILE, 0.8f, 1.2f);
        discard();
    }

    @Override public boolean isPickable() { return true; }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source)) return false;
        // While not returning, a player's hit breaks it.
        if (!returning() && source.getEntity() instanceof Player && level() instanceof ServerLevel level) {
            fall(level, true);
            return true;
        }
        return false;
    }

    @Override public boolean shouldBeSaved() { return false; }
    @Override protected void addAdditionalSaveData(CompoundTag tag) {}
    @Override protected void readAdditionalSaveData(CompoundTag tag) {}
}
