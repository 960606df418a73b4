// Stand-in for Minecraft's SpawnPlacementTypes: where a mob may spawn.
package net.minecraft.world.entity;

public interface SpawnPlacementTypes {
    SpawnPlacementType ON_GROUND = new SpawnPlacementType() { };
    SpawnPlacementType NO_RESTRICTIONS = new SpawnPlacementType() { };
}
