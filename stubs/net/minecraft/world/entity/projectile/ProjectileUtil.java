// Stand-in for Minecraft's ProjectileUtil: what a projectile hits on this tick's path (first block, or a nearer entity).
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    private ProjectileUtil() {}

    public static HitResult getHitResultOnMoveVector(Entity projectile, Predicate<Entity> filter) {
        Vec3 motion = projectile.getDeltaMovement();
        Vec3 from = projectile.position();
        Vec3 to = from.add(motion);
        Level level = projectile.level();
        HitResult hit = level.clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, projectile));
        if (hit.getType() != HitResult.Type.MISS) to = hit.getLocation();
        EntityHitResult entityHit = getEntityHitResult(level, projectile, from, to,
                projectile.getBoundingBox().expandTowards(motion).inflate(1), filter);
        return entityHit != null ? entityHit : hit;
    }

    /** The entity (box grown by 0.3) whose crossing of the segment from-to is nearest to from. */
    public static EntityHitResult getEntityHitResult(Level level, Entity projectile, Vec3 from, Vec3 to, AABB box,
                                                     Predicate<Entity> filter) {
        EntityHitResult best = null;
        double bestDist = Double.MAX_VALUE;
        for (Entity e : level.getEntities(projectile, box, filter)) {
            AABB b = e.getBoundingBox().inflate(0.3);
            Optional<Vec3> crossing = b.contains(from) ? Optional.of(from) : b.clip(from, to);
            if (crossing.isEmpty()) continue;
            double d = from.distanceToSqr(crossing.get());
            if (d < bestDist) {
                bestDist = d;
                // The game's result takes the entity's own position as its location; this stub
                // records where the segment enters the grown box, or from itself when from lies
                // inside it.
                best = new EntityHitResult(e, crossing.get());
            }
        }
        return best;
    }
}
