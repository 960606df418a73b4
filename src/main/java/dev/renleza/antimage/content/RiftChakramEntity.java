package dev.renleza.antimage.content;

import dev.renleza.antimage.gameplay.Arts;
import dev.renleza.antimage.gameplay.Fx;
import dev.renleza.antimage.gameplay.Oath;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * The Rift Chakram — a thrown blade that flies to its mark, bounces to up to
 * {@link #MAX_HITS} separate foes, then returns to its owner. It is not saved with the world.
 *
 * <p>Each victim is recorded by id so no target takes two strikes; on the final hit the blade
 * returns instead of chaining further.
 */
public final class RiftChakramEntity extends ThrowableItemProjectile {

    public static final int MAX_HITS = 3;

    private static final float DAMAGE = 6.0f;

    /**
     * Entity ids are enough because the blade is never saved and is discarded within 120 ticks.
     */
    private final Set<Integer> struck = new HashSet<>();
    private boolean returning;

    public RiftChakramEntity(EntityType<? extends RiftChakramEntity> type, Level level) {
        super(type, level);
    }

    public RiftChakramEntity(Level level, LivingEntity owner, ItemStack stack) {
        super(ModEntities.RIFT_CHAKRAM.get(), owner, level);
        setItem(stack);
    }

    @Override
    protected Item getDefaultItem() {
        return ModItems.RIFT_CHAKRAM.get();
    }

    @Override
    protected double getDefaultGravity() {
        return 0.0; // a hard, straight throw — the hook is its bounce-and-return, not the arc
    }

    @Override
    public boolean shouldBeSaved() {
        return false;
    }

    public int struck() {
        return struck.size();
    }

    @Override
    public void tick() {
        if (!level().isClientSide()) {
            Entity owner = getOwner();
            // Discarded when the owner is gone or dead, after 120 ticks (6 seconds), or once it is
            // returning within about 1.58 blocks of the owner's eye, where it homes (2.5 squared).
            if (owner == null || !owner.isAlive() || tickCount > 120 || returning && distanceToSqr(owner.getEyePosition()) < 2.5) {
                discard();
                return;
            }
            // Straight out for a few ticks, then home — whatever it struck, or nothing at all.
            if (returning || tickCount > 30) {
                returning = true;
                Vec3 home = owner.getEyePosition().subtract(position()).normalize().scale(1.5);
                setDeltaMovement(home);
                noPhysics = true; // pass through terrain on the way home
            }
        } else if (tickCount % 2 == 0) {
            level().addParticle(ModParticles.spark(0xFF7FF0DC), getX(), getY() + 0.1, getZ(), 0, 0, 0);
        }
        super.tick();
    }

    @Override
    protected boolean canHitEntity(Entity target) {
        // A returning blade hits nothing, the owner is never hit, and no entity is hit twice.
        return !returning
                && target != getOwner()
                && !struck.contains(target.getId())
                && super.canHitEntity(target);
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        if (!(result.getEntity() instanceof LivingEntity target) || !(level() instanceof ServerLevel level)) {
            return;
        }
        Entity owner = getOwner();
        // Non-enemies are never harmed: return instead.
        if (owner instanceof Player p && !Arts.enemy(p, target)) {
            returning = true;
            return;
        }

        struck.add(target.getId());
        target.hurt(damageSources().thrown(this, owner), DAMAGE);

        // Each hit on an enemy drains a small fraction when the owner may use arts.
        if (owner instanceof Player p && Arts.enemy(p, target) && Oath.canUseArts(p)
                && Arts.drainFraction(p, target, 0.04f) > 0.0f) {
            Fx.burst(level, target.position().add(0, target.getBbHeight() * 0.6, 0), Fx.SHARD, 0xFF7FF0DC, 8, 0.2f);
        }
        Fx.slash(level, position(), getDeltaMovement().normalize(), 1.2f, 0xFF7FF0DC);

        // Chain to the nearest unstruck enemy, or head home.
        LivingEntity next = struck.size() < MAX_HITS && owner instanceof Player p ? nextTarget(p, target) : null;
        if (next != null) {
            Vec3 toward = next.position().add(0, next.getBbHeight() * 0.5, 0).subtract(position());
            // Chains at 1.6 blocks/tick, slightly faster than the return.
            setDeltaMovement(toward.normalize().scale(1.6));
            Fx.beam(level, position(), next.position().add(0, next.getBbHeight() * 0.5, 0), 0xFF7FF0DC, 0.06f, 4);
        } else {
            returning = true;
        }
    }

    /** The next enemy in range with a line between it and the last one struck. */
    private LivingEntity nextTarget(Player p, LivingEntity from) {
        LivingEntity best = null;
        // A candidate must be strictly closer than 8 blocks to the last victim and have line of
        // sight to it.
        double bestDist = 8.0 * 8.0;
        for (LivingEntity e : level().getEntitiesOfClass(LivingEntity.class,
                from.getBoundingBox().inflate(8.0),
                t -> t != from && !struck.contains(t.getId()) && Arts.enemy(p, t) && t.hasLineOfSight(from))) {
            double d = e.distanceToSqr(from);
            if (d < bestDist) {
                bestDist = d;
                best = e;
            }
        }
        return best;
    }

    @Override
    protected void onHitBlock(BlockHitResult result) {
        if (!returning) {
            returning = true; // a wall spends nothing
        }
    }

    @Override
    protected void onHit(HitResult result) {
        // Other result types, such as a miss, do nothing.
        if (result.getType() == HitResult.Type.ENTITY) {
            onHitEntity((EntityHitResult) result);
        } else if (result.getType() == HitResult.Type.BLOCK) {
            onHitBlock((BlockHitResult) result);
        }
    }
}
