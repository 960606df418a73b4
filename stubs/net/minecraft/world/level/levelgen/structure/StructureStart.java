// Stand-in for Minecraft's StructureStart: the generated pieces of one structure, placed chunk by chunk.
package net.minecraft.world.level.levelgen.structure;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;

/**
 * Holds only a piece list, with none of the structure, chunk position or reference count that
 * Minecraft's StructureStart carries.
 */
public class StructureStart {
    private final List<StructurePiece> pieces;

    public StructureStart(List<StructurePiece> pieces) {
        this.pieces = pieces;
    }

    public List<StructurePiece> getPieces() {
        return pieces;
    }

    public boolean isValid() {
        return !pieces.isEmpty();
    }

    public BoundingBox getBoundingBox() {
        BoundingBox box = pieces.get(0).getBoundingBox();
        for (StructurePiece p : pieces) box = box.encapsulate(p.getBoundingBox());
        return box;
    }

    /** Lets every piece that reaches into the chunk write the part of itself inside chunkBox. */
    public void placeInChunk(WorldGenLevel level, StructureManager structureManager, ChunkGenerator generator,
            RandomSource random, BoundingBox chunkBox, ChunkPos chunk) {
        if (pieces.isEmpty()) return;
        BoundingBox first = pieces.get(0).getBoundingBox();
        BlockPos center = first.getCenter();
        BlockPos pos = new BlockPos(center.getX(), first.minY(), center.getZ());
        // Minecraft calls the structure's afterPlace after this loop, but with no structure here,
        // placing stops at the pieces.
        for (StructurePiece piece : pieces) {
            if (piece.getBoundingBox().intersects(chunkBox)) {
                piece.postProcess(level, structureManager, generator, random, chunkBox, chunk, pos);
            }
        }
    }

    /** Host: places the whole start, one chunk column after another as world generation would. */
    public void placeAll(WorldGenLevel level, ChunkGenerator generator, long seed) {
        if (!isValid()) return;
        BoundingBox all = getBoundingBox();
        StructureManager structureManager = new StructureManager();
        for (int cx = all.minX() >> 4; cx <= all.maxX() >> 4; cx++) {
            for (int cz = all.minZ() >> 4; cz <= all.maxZ() >> 4; cz++) {
                ChunkPos chunk = new ChunkPos(cx, cz);
                BoundingBox chunkBox = new BoundingBox(chunk.getMinBlockX(), level.getLevel().getMinBuildHeight(),
                        chunk.getMinBlockZ(), chunk.getMaxBlockX(), level.getLevel().getMaxBuildHeight() - 1, chunk.getMaxBlockZ());
                RandomSource random = RandomSource.create(seed + cx * 341873128712L + cz * 132897987541L);
                placeInChunk(level, structureManager, generator, random, chunkBox, chunk);
            }
        }
    }
}
