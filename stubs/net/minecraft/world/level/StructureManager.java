// Stand-in for Minecraft's StructureManager: the structure view handed to pieces, and the starts placed in the level.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public class StructureManager {
    private final Map<Structure, List<StructureStart>> starts = new HashMap<>();

    /** Host: a start placed in the level. */
    public void addStart(Structure structure, StructureStart start) {
        starts.computeIfAbsent(structure, s -> new ArrayList<>()).add(start);
    }

    /** The placed start of the structure with a piece at pos, or an invalid start. */
    public StructureStart getStructureWithPieceAt(BlockPos pos, Structure structure) {
        for (StructureStart start : starts.getOrDefault(structure, List.of()))
            for (StructurePiece piece : start.getPieces()) if (piece.getBoundingBox().isInside(pos)) return start;
        return new StructureStart(List.of());
    }
}
