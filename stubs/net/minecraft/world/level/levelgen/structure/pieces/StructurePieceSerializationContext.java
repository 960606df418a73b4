// Stand-in for Minecraft's StructurePieceSerializationContext: what pieces may need while saving (the host saves none).
package net.minecraft.world.level.levelgen.structure.pieces;

public final class StructurePieceSerializationContext {
}
