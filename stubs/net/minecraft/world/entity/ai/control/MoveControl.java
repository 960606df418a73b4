// Stand-in for Minecraft's MoveControl: turns a wanted position or strafe into the mob's movement input.
package net.minecraft.world.entity.ai.control;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class MoveControl {
    protected final Mob mob;
    protected double wantedX;
    protected double wantedY;
    protected double wantedZ;
    protected double speedModifier;
    protected float strafeForwards;
    protected float strafeRight;
    protected Operation operation = Operation.WAIT;

    public MoveControl(Mob mob) {
        this.mob = mob;
    }

    public boolean hasWanted() {
        return operation == Operation.MOVE_TO;
    }

    public void setWantedPosition(double x, double y, double z, double speed) {
        wantedX = x;
        wantedY = y;
        wantedZ = z;
        speedModifier = speed;
        operation = Operation.MOVE_TO;
    }

    public void strafe(float forward, float right) {
        operation = Operation.STRAFE;
        strafeForwards = forward;
        strafeRight = right;
        speedModifier = 0.25;
    }

    public void tick() {
        float speed = (float) (speedModifier * mob.getAttributeValue(Attributes.MOVEMENT_SPEED));
        if (operation == Operation.STRAFE) {
            mob.setSpeed(speed);
            mob.setZza(strafeForwards);
            mob.setXxa(strafeRight);
            operation = Operation.WAIT;
        } else if (operation == Operation.MOVE_TO) {
            operation = Operation.WAIT;
            double dx = wantedX - mob.getX();
            double dz = wantedZ - mob.getZ();
            // This stub ignores wantedY: the stop test uses horizontal distance only, and the mob
            // never jumps; Minecraft's MoveControl counts height in that test and jumps toward a
            // higher target.
            if (dx * dx + dz * dz < 2.5e-7) {
                mob.setZza(0);
                return;
            }
            float yaw = (float) (Math.atan2(dz, dx) * 180 / Math.PI) - 90f;
            mob.setYRot(rotlerp(mob.getYRot(), yaw, 90f));
            mob.setSpeed(speed);
            mob.setZza(speed);
        } else {
            mob.setZza(0);
        }
    }

    /** Turns from an angle toward another by at most maxStep degrees. */
    protected float rotlerp(float from, float to, float maxStep) {
        return from + Mth.clamp(Mth.wrapDegrees(to - from), -maxStep, maxStep);
    }

    public enum Operation { WAIT, MOVE_TO, STRAFE }
}
