// Stand-in for Minecraft's ChunkPos: a 16x16 column of blocks.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

/**
 * Read coordinates through x() and z() here, since Minecraft's ChunkPos class exposes public x and
 * z fields instead.
 */
public record ChunkPos(int x, int z) {
    public ChunkPos(BlockPos pos) {
        this(pos.getX() >> 4, pos.getZ() >> 4);
    }

    public int getMinBlockX() {
        return x << 4;
    }

    public int getMinBlockZ() {
        return z << 4;
    }

    public int getMaxBlockX() {
        return (x << 4) + 15;
    }

    public int getMaxBlockZ() {
        return (z << 4) + 15;
    }

    public int getMiddleBlockX() {
        return (x << 4) + 8;
    }

    public int getMiddleBlockZ() {
        return (z << 4) + 8;
    }
}
