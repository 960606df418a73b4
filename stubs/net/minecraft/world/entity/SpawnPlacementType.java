// Stand-in for Minecraft's SpawnPlacementType: a spawn placement rule (a marker).
package net.minecraft.world.entity;

public interface SpawnPlacementType {
}
