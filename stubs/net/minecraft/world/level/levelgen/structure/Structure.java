// Stand-in for Minecraft's Structure: finds where it starts and which pieces it has; its settings come from JSON.
package net.minecraft.world.level.levelgen.structure;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePiecesBuilder;

public abstract class Structure {
    protected final StructureSettings settings;

    protected Structure(StructureSettings settings) {
        this.settings = settings;
    }

    /** A codec for a structure whose only fields are the common settings. */
    public static <S extends Structure> MapCodec<S> simpleCodec(Function<StructureSettings, S> factory) {
        return new MapCodec<>() {
            @Override
            public DataResult<S> decode(JsonObject json) {
                return DataResult.success(factory.apply(StructureSettings.read(json)));
            }

            @Override
            public DataResult<JsonObject> encode(S value, JsonObject into) {
                value.settings.write(into);
                return DataResult.success(into);
            }
        };
    }

    protected abstract Optional<GenerationStub> findGenerationPoint(GenerationContext context);

    public abstract StructureType<?> type();

    /** The start at the context's chunk, or an invalid start when the structure finds no place there. */
    public StructureStart generate(GenerationContext context) {
        Optional<GenerationStub> stub = findGenerationPoint(context);
        if (stub.isEmpty()) return new StructureStart(List.of());
        StructurePiecesBuilder builder = new StructurePiecesBuilder();
        stub.get().generator().accept(builder);
        return new StructureStart(builder.build());
    }

    /** The JSON settings; the host has no biomes or terrain adaptation, so they are kept as written. */
    public record StructureSettings(String biomes, String step, String terrainAdaptation) {
        static StructureSettings read(JsonObject json) {
            return new StructureSettings(text(json.get("biomes")), text(json.get("step")), text(json.get("terrain_adaptation")));
        }

        private static String text(JsonElement e) {
            return e == null ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        void write(JsonObject into) {
            into.addProperty("biomes", biomes);
            into.addProperty("step", step);
            into.addProperty("terrain_adaptation", terrainAdaptation);
        }
    }

    public record GenerationContext(RegistryAccess registryAccess, ChunkGenerator chunkGenerator, RandomState randomState,
            RandomSource random, long seed, ChunkPos chunkPos, LevelHeightAccessor heightAccessor) {
    }

    public record GenerationStub(BlockPos position, Consumer<StructurePiecesBuilder> generator) {
    }
}
