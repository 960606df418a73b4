// Stand-in for Minecraft's AbstractArrow: an arrow with base damage scaled by speed, that sticks in blocks and can be picked up.
package net.minecraft.world.entity.projectile;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractArrow extends Projectile {
    public Pickup pickup = Pickup.DISALLOWED;
    private double baseDamage = 2.0;
    private boolean critArrow;
    private ItemStack pickupItemStack;
    protected boolean inGround;
    private int life;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
        pickupItemStack = getDefaultPickupItem();
    }

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, LivingEntity owner, Level level, ItemStack pickupItemStack,
                            ItemStack firedFromWeapon) {
        this(type, level);
        this.pickupItemStack = pickupItemStack.copy();
        setPos(owner.getX(), owner.getEyeY() - 0.1, owner.getZ());
        setOwner(owner);
        if (owner instanceof Player) pickup = Pickup.ALLOWED;
    }

    protected abstract ItemStack getDefaultPickupItem();

    protected ItemStack getPickupItem() {
        return pickupItemStack.copy();
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    public void setBaseDamage(double baseDamage) {
        this.baseDamage = baseDamage;
    }

    public double getBaseDamage() {
        return baseDamage;
    }

    public void setCritArrow(boolean critArrow) {
        this.critArrow = critArrow;
    }

    @Override
    protected double getDefaultGravity() {
        return 0.05;
    }

    /** In the ground it waits to be picked up (1200 ticks at most); in flight it moves and hits like a throwable. */
    @Override
    public void tick() {
        super.tick();
        if (inGround) {
            if (++life >= 1200) discard();
            return;
        }
        HitResult hit = ProjectileUtil.getHitResultOnMoveVector(this, this::canHitEntity);
        if (hit.getType() != HitResult.Type.MISS) hitTargetOrDeflect(hit);
        if (isRemoved() || inGround) return;
        Vec3 motion = getDeltaMovement();
        Vec3 next = position().add(motion);
        updateRotation();
        // Drag is 0.99 even in water here, whereas Minecraft's arrow slows much more there.
        setDeltaMovement(motion.scale(0.99).add(0, -getGravity(), 0));
        setPos(next);
    }

    /** Damage is speed times base damage rounded up (plus a random bonus when critical), from the owner as arrow damage. */
    @Override
    protected void onHitEntity(EntityHitResult result) {
        int damage = (int) Math.ceil(Math.max(0, getDeltaMovement().length() * baseDamage));
        if (critArrow) damage += random.nextInt(damage / 2 + 2);
        Entity owner = getOwner();
        // Only the hurt and the discard or bounce are done here; Minecraft's arrow also handles
        // piercing, fire and knockback on an entity hit.
        if (result.getEntity().hurt(damageSources().arrow(this, owner != null ? owner : this), damage)) {
            discard();
        } else {
            setDeltaMovement(getDeltaMovement().scale(-0.1));
        }
    }

    @Override
    protected void onHitBlock(BlockHitResult result) {
        setPos(result.getLocation());
        setDeltaMovement(Vec3.ZERO);
        inGround = true;
        critArrow = false;
    }

    @Override
    public void playerTouch(Player player) {
        if (level().isClientSide() || !inGround) return;
        boolean taken = pickup == Pickup.ALLOWED && player.getInventory().add(getPickupItem())
                || pickup == Pickup.CREATIVE_ONLY && player.getAbilities().instabuild;
        if (taken) discard();
    }

    public enum Pickup { DISALLOWED, ALLOWED, CREATIVE_ONLY }
}
