// Stand-in for Minecraft's LookControl: turns a mob's head, pitch and (when standing) body toward a point.
package net.minecraft.world.entity.ai.control;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class LookControl {
    protected final Mob mob;
    protected float yMaxRotSpeed;
    protected float xMaxRotAngle;
    protected int lookAtCooldown;
    protected double wantedX;
    protected double wantedY;
    protected double wantedZ;

    public LookControl(Mob mob) {
        this.mob = mob;
    }

    public void setLookAt(Entity entity, float yMax, float xMax) {
        setLookAt(entity.getX(), entity.getEyeY(), entity.getZ(), yMax, xMax);
    }

    public void setLookAt(double x, double y, double z) {
        setLookAt(x, y, z, 10f, 40f);
    }

    public void setLookAt(double x, double y, double z, float yMax, float xMax) {
        wantedX = x;
        wantedY = y;
        wantedZ = z;
        yMaxRotSpeed = yMax;
        xMaxRotAngle = xMax;
        lookAtCooldown = 2;
    }

    public void tick() {
        // When no look request is left, this stub leaves head and pitch as they are; Minecraft's
        // LookControl instead turns the head back toward the body and resets the pitch each tick.
        if (lookAtCooldown <= 0) return;
        lookAtCooldown--;
        double dx = wantedX - mob.getX();
        double dy = wantedY - mob.getEyeY();
        double dz = wantedZ - mob.getZ();
        float yaw = (float) (Math.atan2(dz, dx) * 180 / Math.PI) - 90f;
        float pitch = (float) -(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)) * 180 / Math.PI);
        float head = rotateTowards(mob.getYHeadRot(), yaw, yMaxRotSpeed);
        mob.setYHeadRot(head);
        mob.setXRot(rotateTowards(mob.getXRot(), pitch, xMaxRotAngle));
        if (mob.getNavigation().isDone() && !mob.getMoveControl().hasWanted()) {
            // A mob standing still turns its body with its head, so it faces what it looks at.
            mob.setYRot(head);
            mob.yBodyRot = head;
        }
    }

    private static float rotateTowards(float from, float to, float maxStep) {
        return from + Mth.clamp(Mth.wrapDegrees(to - from), -maxStep, maxStep);
    }
}
