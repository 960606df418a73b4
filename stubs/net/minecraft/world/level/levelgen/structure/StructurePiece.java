// Stand-in for Minecraft's StructurePiece: a boxed part of a structure that writes its blocks chunk by chunk.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraft.world.level.storage.loot.LootTable;

public abstract class StructurePiece {
    protected BoundingBox boundingBox;

    protected StructurePiece(StructurePieceType type, int genDepth, BoundingBox boundingBox) {
        this.boundingBox = boundingBox;
    }

    /** A saved piece: the host saves no world, so none is ever loaded; only its box would matter. */
    public StructurePiece(StructurePieceType type, CompoundTag tag) {
        this(type, 0, box(tag.getIntArray("BB")));
    }

    private static BoundingBox box(int[] b) {
        return new BoundingBox(b[0], b[1], b[2], b[3], b[4], b[5]);
    }

    /** Saving: the host saves no world, so nothing calls it. */
    protected abstract void addAdditionalSaveData(StructurePieceSerializationContext context, CompoundTag tag);

    public abstract void postProcess(WorldGenLevel level, StructureManager structureManager, ChunkGenerator generator,
            RandomSource random, BoundingBox box, ChunkPos chunkPos, BlockPos pos);

    public BoundingBox getBoundingBox() {
        return boundingBox;
    }

    /** The host's pieces place blocks at raw offsets: none is rotated (the mod sets none). */
    public void setOrientation(Direction orientation) {
    }

    /** Places a chest inside the box (unless one is already there) and gives it the loot table. */
    protected boolean createChest(ServerLevelAccessor level, BoundingBox box, RandomSource random, BlockPos pos,
            ResourceKey<LootTable> lootTable, BlockState state) {
        if (!box.isInside(pos) || level.getBlockState(pos).is(Blocks.CHEST)) return false;
        level.setBlock(pos, state, Block.UPDATE_CLIENTS);
        if (level.getBlockEntity(pos) instanceof ChestBlockEntity chest) chest.setLootTable(lootTable, random.nextLong());
        return true;
    }
}
