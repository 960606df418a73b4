// Stand-in for Minecraft's StructureType: the registered kind of a structure, giving the codec its JSON decodes with.
package net.minecraft.world.level.levelgen.structure;

import com.mojang.serialization.MapCodec;

@FunctionalInterface
public interface StructureType<S extends Structure> {
    MapCodec<S> codec();
}
