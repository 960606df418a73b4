// Stand-in for Minecraft's StructurePieceSerializationContext: what pieces may need while saving or loading.
package net.minecraft.world.level.levelgen.structure.pieces;

import net.minecraft.core.RegistryAccess;

public record StructurePieceSerializationContext(RegistryAccess registryAccess) {
}
