// Stand-in for Minecraft's LevelHeightAccessor: the lowest and highest block heights of a level.
package net.minecraft.world.level;

public interface LevelHeightAccessor {
    int getMinBuildHeight();

    /** One above the highest block. */
    int getMaxBuildHeight();
}
