// Stand-in for Minecraft's HumanoidArm: left or right main arm.
package net.minecraft.world.entity;

public enum HumanoidArm {
    RIGHT
}
