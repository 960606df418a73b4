package dev.renleza.antimage.world;

import com.mojang.serialization.MapCodec;

import dev.renleza.antimage.content.ModWorldgen;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;

/**
 * The Rift Sanctum: one piece, centred on the start chunk with its floor on the surface.
 */
public final class RiftSanctumStructure extends Structure {

    /** Only the common structure settings (biomes, step, spawn overrides) come from the JSON. */
    public static final MapCodec<RiftSanctumStructure> CODEC = simpleCodec(RiftSanctumStructure::new);

    public RiftSanctumStructure(StructureSettings settings) {
        super(settings);
    }

    @Override
    protected Optional<GenerationStub> findGenerationPoint(GenerationContext context) {
        ChunkPos chunk = context.chunkPos();
        int x = chunk.getMiddleBlockX();
        int z = chunk.getMiddleBlockZ();
        // The floor replaces the top solid block, so the hall sits flush with the ground.
        int y = context.chunkGenerator().getFirstOccupiedHeight(x, z, Heightmap.Types.WORLD_SURFACE_WG,
                context.heightAccessor(), context.randomState());
        // One seed per start, so every chunk the piece covers draws the same shapes.
        int seed = context.random().nextInt();
        return Optional.of(new GenerationStub(new BlockPos(x, y, z),
                builder -> builder.addPiece(new RiftSanctumPiece(x, y, z, seed))));
    }

    @Override
    public StructureType<?> type() {
        return ModWorldgen.RIFT_SANCTUM.get();
    }
}
