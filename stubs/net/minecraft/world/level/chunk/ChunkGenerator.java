// Stand-in for Minecraft's ChunkGenerator: the host's flat terrain (stone up to y 63, air from y 64).
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;

public class ChunkGenerator {
    /** The top block of the generated terrain of the column (blocks placed later are not terrain). */
    public int getFirstOccupiedHeight(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState random) {
        return Math.max(level.getMinBuildHeight(), Math.min(Level.FLOOR_Y, level.getMaxBuildHeight())) - 1;
    }
}
