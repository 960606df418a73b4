// Stand-in for Minecraft's PathNavigation: a straight-line walk to a point or an entity (no pathfinding).
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class PathNavigation {
    protected final Mob mob;
    private Entity targetEntity;
    private double targetX;
    private double targetY;
    private double targetZ;
    private double speedModifier;
    private boolean active;

    public PathNavigation(Mob mob) {
        this.mob = mob;
    }

    public boolean moveTo(double x, double y, double z, double speed) {
        targetEntity = null;
        targetX = x;
        targetY = y;
        targetZ = z;
        speedModifier = speed;
        active = true;
        // Always true here, while the game's navigation returns false when no path is found.
        return true;
    }

    public boolean moveTo(Entity entity, double speed) {
        moveTo(entity.getX(), entity.getY(), entity.getZ(), speed);
        targetEntity = entity;
        return true;
    }

    public boolean isDone() {
        return !active;
    }

    public void stop() {
        active = false;
        targetEntity = null;
    }

    /** Steers the move control straight at the goal until the mob stands on it (or touches the followed entity). */
    public void tick() {
        if (!active) return;
        if (targetEntity != null) {
            if (targetEntity.isRemoved()) {
                stop();
                return;
            }
            // Tracks the entity every tick, while the game's path goes to where the entity stood
            // at moveTo.
            targetX = targetEntity.getX();
            targetY = targetEntity.getY();
            targetZ = targetEntity.getZ();
        }
        double reach = Math.max(0.5, mob.getBbWidth() / 2 + (targetEntity != null ? targetEntity.getBbWidth() / 2 : 0));
        double dx = targetX - mob.getX();
        double dz = targetZ - mob.getZ();
        if (dx * dx + dz * dz < reach * reach) {
            stop();
            return;
        }
        mob.getMoveControl().setWantedPosition(targetX, targetY, targetZ, speedModifier);
    }
}
