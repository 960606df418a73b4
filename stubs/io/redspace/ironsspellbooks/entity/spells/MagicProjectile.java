// Stand-in for Iron's Spells' spell projectiles: a straight shot dealing magic damage from its caster.
package io.redspace.ironsspellbooks.entity.spells;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public class MagicProjectile extends ThrowableProjectile {
    private float damage;

    public MagicProjectile(EntityType<? extends MagicProjectile> type, Level level) {
        super(type, level);
    }

    /** Fires from the caster's eyes at the target's eyes, or along its look without a target. */
    public static void shoot(Level level, EntityType<MagicProjectile> type, LivingEntity caster, LivingEntity target, float damage) {
        MagicProjectile shot = new MagicProjectile(type, level);
        shot.setOwner(caster);
        shot.damage = damage;
        shot.setPos(caster.getX(), caster.getEyeY() - 0.1, caster.getZ());
        Vec3 aim = target != null ? target.getEyePosition().subtract(shot.position()) : caster.getLookAngle();
        shot.shoot(aim.x, aim.y, aim.z, 1.5F, 0);
        level.addFreshEntity(shot);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    @Override
    protected double getDefaultGravity() {
        return 0;
    }

    @Override
    public void tick() {
        super.tick();
        if (!level().isClientSide() && tickCount > 100) discard();
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        if (level().isClientSide()) return;
        // A hit only deals the stored damage here, whereas Iron's spell projectiles also have
        // effects of their own, such as the fireball's explosion.
        result.getEntity().hurt(damageSources().indirectMagic(this, getOwner()), damage);
        discard();
    }

    @Override
    protected void onHitBlock(BlockHitResult result) {
        if (!level().isClientSide()) discard();
    }
}
