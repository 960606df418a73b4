// Stand-in for Minecraft's MobSpawnType: why a mob was spawned.
package net.minecraft.world.entity;

public enum MobSpawnType {
    STRUCTURE, MOB_SUMMONED, EVENT, SPAWN_EGG, COMMAND
}
