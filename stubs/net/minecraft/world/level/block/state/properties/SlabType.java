// Stand-in for Minecraft's SlabType: which part of the block a slab fills.
package net.minecraft.world.level.block.state.properties;

public enum SlabType {
    BOTTOM
}
