/*
 * Builds one circular hall around a stored centre. postProcess lays the floor, pillars, shrine,
 * doorways, ring, stairs, chests and mobs, and every write goes through a helper that skips
 * positions outside the box it is given. That box can be narrower than the piece's bounds, so
 * repeated calls each draw only their own slice. All shape variation comes from noise, a pure hash
 * of the stored seed and offsets, so separate calls agree on one layout; only chest loot uses the
 * supplied RandomSource. The centre and seed round-trip through NBT so the piece rebuilds
 * identically after loading.
 */
package dev.renleza.antimage.world;

import dev.renleza.antimage.Renleza;
import dev.renleza.antimage.content.ModBlocks;
import dev.renleza.antimage.content.ModEntities;
import dev.renleza.antimage.content.ModWorldgen;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.AmethystClusterBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraft.world.level.storage.loot.LootTable;

/**
 * The Rift Sanctum: a round void-brick hall with a noise-chipped rim, eight
 * pillars, a central shrine holding the sealed Anti-Mage, two sealed doorways,
 * a hanging brick ring, two loot chests and guardian mobs.
 */
public final class RiftSanctumPiece extends StructurePiece {

    /**
     * Loot table shared by both chests placed through chest.
     */
    public static final ResourceKey<LootTable> LOOT =
            ResourceKey.create(Registries.LOOT_TABLE, Renleza.id("chests/rift_sanctum"));

    /**
     * Sets the bounds: the floor disc ends below distance 11.3, and the walls and ring stay within
     * the box made in the constructor.
     */
    private static final int RADIUS = 12;       // hall reach

    /**
     * Absolute centre; every placement is an offset from it, and seed feeds each noise call.
     */
    private final int cx, cy, cz, seed;

    public RiftSanctumPiece(int cx, int cy, int cz, int seed) {
        // For centre (100, 64, -20) the box is x 88..112, y 56..76, z -32..-8; the bottom matches
        // the deepest block column fills (dy -8).
        super(ModWorldgen.RIFT_SANCTUM_PIECE.get(), 0,
                new BoundingBox(cx - RADIUS, cy - 8, cz - RADIUS, cx + RADIUS, cy + 12, cz + RADIUS));
        this.cx = cx; this.cy = cy; this.cz = cz; this.seed = seed;
        // A null orientation leaves the piece unrotated and unmirrored; placement here adds
        // offsets to the centre directly.
        this.setOrientation(null);
    }

    /**
     * Reads the keys that addAdditionalSaveData writes; the names must stay identical in both.
     */
    public RiftSanctumPiece(CompoundTag tag) {
        super(ModWorldgen.RIFT_SANCTUM_PIECE.get(), tag);
        this.cx = tag.getInt("CX");
        this.cy = tag.getInt("CY");
        this.cz = tag.getInt("CZ");
        this.seed = tag.getInt("Seed");
    }

    @Override
    protected void addAdditionalSaveData(StructurePieceSerializationContext ctx, CompoundTag tag) {
        tag.putInt("CX", this.cx);
        tag.putInt("CY", this.cy);
        tag.putInt("CZ", this.cz);
        tag.putInt("Seed", this.seed);
    }

    /**
     * Gives a repeatable value in [0, 1) for an offset pair and a salt, with the same result on
     * every call. The salt separates uses at the same offsets: 1 for floor, 3 for mob yaw, 7 for
     * pillar height, 8 for rubble. Long overflow wraps, and only the resulting bit pattern
     * matters.
     */
    private float noise(int dx, int dz, int salt) {
        long h = (long) this.seed * 25214903917L + (long) dx * 341873128712L
                + (long) dz * 132897987541L + (long) salt * 2654435769L;
        h ^= h >>> 33;
        h *= -49064778989728563L;
        h ^= h >>> 33;
        // The low 24 bits give 0..16777215, so dividing by 2^24 never reaches 1.
        return (h & 0xFFFFFF) / (float) 0x1000000;
    }

    /**
     * Writes only inside box, with the client-update flag alone and no neighbour-update flag.
     */
    private void put(WorldGenLevel level, BoundingBox box, int dx, int dy, int dz, BlockState state) {
        BlockPos pos = new BlockPos(this.cx + dx, this.cy + dy, this.cz + dz);
        if (box.isInside(pos)) {
            level.setBlock(pos, state, Block.UPDATE_CLIENTS);
        }
    }

    /**
     * Fills up to eight blocks below the floor with the given state, passing
     * through air, fluids and replaceable blocks; it stops at the first other
     * solid block or at the edge of the bounding box.
     */
    private void column(WorldGenLevel level, BoundingBox box, int dx, int dz, BlockState mass) {
        // Covers dy -1 to -8, at most eight blocks.
        for (int dy = -1; dy > -9; dy--) {
            BlockPos pos = new BlockPos(this.cx + dx, this.cy + dy, this.cz + dz);
            if (!box.isInside(pos)) return;
            BlockState at = level.getBlockState(pos);
            // Stops only at a block that is not air, holds no fluid and is not replaceable, so
            // water and waterlogged blocks are overwritten.
            if (!at.isAir() && at.getFluidState().isEmpty() && !at.canBeReplaced()) return;
            level.setBlock(pos, mass, Block.UPDATE_CLIENTS);
        }
    }

    @Override
    public void postProcess(WorldGenLevel level, StructureManager structures, ChunkGenerator generator,
            RandomSource random, BoundingBox box, ChunkPos chunk, BlockPos pos) {
        BlockState brick = ModBlocks.VOID_BRICKS.get().defaultBlockState();
        BlockState brickChiseled = ModBlocks.CHISELED_VOID_BRICKS.get().defaultBlockState();
        BlockState brickSlab = ModBlocks.VOID_BRICK_SLAB.get().defaultBlockState();
        BlockState crackedTiles = Blocks.CRACKED_DEEPSLATE_TILES.defaultBlockState();
        BlockState tiles = Blocks.DEEPSLATE_TILES.defaultBlockState();
        BlockState crystal = ModBlocks.NULL_CRYSTAL.get().defaultBlockState()
                .setValue(AmethystClusterBlock.FACING, Direction.UP);

        // Round floor with the space above it cleared and a support column below each block.
        for (int dx = -RADIUS + 1; dx <= RADIUS - 1; dx++) {
            for (int dz = -RADIUS + 1; dz <= RADIUS - 1; dz++) {
                double d = Math.sqrt(dx * (double) dx + dz * (double) dz);
                // For example (11, 2) at 11.18 is kept, while (11, 3) at 11.40 is skipped.
                if (d > RADIUS - 0.7) continue;
                float n = this.noise(dx, dz, 1);
                // The rim is the band from 9.6 to 11.3.
                boolean rim = d > RADIUS - 2.4;
                // A skipped rim cell gets no clearing, floor or support column.
                if (rim && n < 0.3) continue; // ragged edge
                for (int dy = 1; dy <= 9; dy++) {      // open the volume
                    this.put(level, box, dx, dy, dz, Blocks.AIR.defaultBlockState());
                }
                // Checked in order: the centre disc is chiseled; rim cells reaching here have n ≥
                // 0.3, so 0.3..0.55 gives cracked tiles; n < 0.12 can then only match inner cells.
                BlockState floor = d < 2.6 ? brickChiseled : (rim && n < 0.55) ? crackedTiles
                        : (n < 0.12 ? tiles : brick);
                // atan2 returns -180..180, so adding 360 makes the angle positive, and 12 of every
                // 30 degrees turn chiseled. For (6, 4): d 7.21, angle 33.7, rounded 394 % 30 = 4,
                // so it is chiseled. For (5, 5): 405 % 30 = 15, so it is not.
                if (Math.abs(d - 7.0) < 0.5 && (Math.round(Math.toDegrees(Math.atan2(dz, dx)) + 360) % 30 < 12)) {
                    floor = brickChiseled; // dashed chiseled ring
                }
                this.put(level, box, dx, 0, dz, floor);
                // Supports use bricks inside distance 10 and tiles beyond.
                this.column(level, box, dx, dz, d < RADIUS - 2 ? brick : tiles);
                // Only rim cells get this, so slabs appear on the rough edge alone.
                if (rim && n > 0.85) {
                    this.put(level, box, dx, 1, dz, brickSlab); // ragged rim
                }
            }
        }

        // Pillars: eight void-brick columns standing just inside the rim.
        for (int i = 0; i < 8; i++) {
            // The extra π/8 sets pillars between the axes at radius 9. For i = 0 the angle is
            // 22.5°, giving (round 8.31, round 3.44) = (8, 3).
            double a = i * Math.PI / 4 + Math.PI / 8;
            int px = (int) Math.round(Math.cos(a) * (RADIUS - 3.0));
            int pz = (int) Math.round(Math.sin(a) * (RADIUS - 3.0));
            // noise is below 1, so height is 2..7; heights 5..7 get a chiseled top and a slab cap,
            // while 2..4 count as broken.
            int height = 2 + (int) (this.noise(i, 0, 7) * 6); // some short (broken)
            for (int dy = 1; dy <= height; dy++) {
                this.put(level, box, px, dy, pz, dy == height && height > 4 ? brickChiseled : brick);
            }
            if (height > 4) {
                this.put(level, box, px, height + 1, pz, brickSlab); // cap
            } else {
                // Rubble lies one block east at floor level, with a second slab to the south for
                // about half the broken pillars' noise values.
                this.put(level, box, px + 1, 1, pz, brickSlab); // broken: rubble
                if (this.noise(i, 1, 8) > 0.5) {
                    this.put(level, box, px, 1, pz + 1, brickSlab.setValue(SlabBlock.TYPE,
                            net.minecraft.world.level.block.state.properties.SlabType.BOTTOM));
                }
            }
        }

        // The shrine table the Anti-Mage rests upon.
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                // A 3×3 of slabs at dy 1 with a chiseled block in the middle.
                this.put(level, box, dx, 1, dz, (dx == 0 && dz == 0) ? brickChiseled : brickSlab);
            }
        }
        // Upward-facing crystals on the axes two blocks from the centre.
        for (int[] c : new int[][]{{2, 0}, {-2, 0}, {0, 2}, {0, -2}}) {
            this.put(level, box, c[0], 1, c[1], crystal); // null crystals beside the table
        }

        // Sealed doorways at x = -4 and x = 4.
        for (int side : new int[]{-4, 4}) {
            // Each doorway is a one-block-wide column at z = 0 with stairs on either side at z =
            // ±1.
            for (int dy = 1; dy <= 5; dy++) {
                this.put(level, box, side, dy, 0, brick);     // a wall of void bricks
            }
            this.put(level, box, side, 6, 0, brickChiseled);  // a seal above the way
            this.put(level, box, side, 1, 1, ModBlocks.VOID_BRICK_STAIRS.get()
                    .defaultBlockState().setValue(net.minecraft.world.level.block.StairBlock.FACING, Direction.NORTH));
            this.put(level, box, side, 1, -1, ModBlocks.VOID_BRICK_STAIRS.get()
                    .defaultBlockState().setValue(net.minecraft.world.level.block.StairBlock.FACING, Direction.SOUTH));
        }

        // A vertical void-brick ring above the shrine.
        for (int i = 0; i < 48; i++) {
            // Forty-eight steps trace a circle in the x–y plane at z = 0, centred at dy 7 with
            // radius 3.2, spanning dy 4..10; neighbouring steps that round to the same block
            // simply rewrite it. Every eighth step, six in all, is chiseled.
            double a = i / 48.0 * Math.PI * 2;
            int rx = (int) Math.round(Math.cos(a) * 3.2);
            int ry = 7 + (int) Math.round(Math.sin(a) * 3.2);
            this.put(level, box, rx, ry, 0, (i % 8 == 0) ? brickChiseled : brick);
        }
        // A null crystal hanging from the ring's lowest point.
        this.put(level, box, 0, 3, 0, ModBlocks.NULL_CRYSTAL.get().defaultBlockState()
                .setValue(AmethystClusterBlock.FACING, Direction.DOWN));
        // Keeps (0, 2, 0) empty: it sits above the chiseled table block and is where the central
        // mob spawns.
        this.put(level, box, 0, 2, 0, Blocks.AIR.defaultBlockState()); // clear the block below it

        // One inward-facing stair step at the rim on each of the four sides.
        for (Direction d : Direction.Plane.HORIZONTAL) {
            // Offsets (±11, 0) and (0, ±11) fall inside the disc but in the rim, so each stair
            // either replaces the floor block there or fills a ragged gap; getOpposite turns it
            // toward the centre.
            int ox = d.getStepX() * (RADIUS - 1);
            int oz = d.getStepZ() * (RADIUS - 1);
            this.put(level, box, ox, 0, oz, ModBlocks.VOID_BRICK_STAIRS.get().defaultBlockState()
                    .setValue(net.minecraft.world.level.block.StairBlock.FACING, d.getOpposite())
                    .setValue(net.minecraft.world.level.block.StairBlock.HALF, net.minecraft.world.level.block.state.properties.Half.BOTTOM));
        }

        // Two loot chests near the shrine.
        this.chest(level, box, random, 3, 1, 3, Direction.WEST);
        this.chest(level, box, random, -3, 1, -3, Direction.EAST);

        // Guardians.
        this.spawn(level, box, ModEntities.RIFT_ACOLYTE.get(), 5, 1, 2);
        this.spawn(level, box, ModEntities.RIFT_ACOLYTE.get(), -5, 1, -1);
        this.spawn(level, box, ModEntities.RIFT_ACOLYTE.get(), 1, 1, -6);
        // This one starts five blocks above the floor, in the cleared air.
        this.spawn(level, box, ModEntities.MANA_WRAITH.get(), 0, 5, 3);
        this.spawn(level, box, ModEntities.SPELLBOUND_KNIGHT.get(), 6, 1, -3);
        this.spawn(level, box, ModEntities.SPELLBOUND_KNIGHT.get(), -6, 1, 3);
        this.spawn(level, box, ModEntities.HEXCASTER.get(), -3, 1, 6);
        this.spawn(level, box, ModEntities.ARCANE_CONSTRUCT.get(), 0, 1, -7);
        this.spawn(level, box, ModEntities.SEALED_ANTIMAGE.get(), 0, 2, 0);   // the sealed Anti-Mage, central
    }

    /**
     * Checks the box first and then hands the position to createChest, which uses random for the
     * loot.
     */
    private void chest(WorldGenLevel level, BoundingBox box, RandomSource random,
            int dx, int dy, int dz, Direction facing) {
        BlockPos pos = new BlockPos(this.cx + dx, this.cy + dy, this.cz + dz);
        if (box.isInside(pos)) {
            this.createChest(level, box, random, pos, LOOT,
                    Blocks.CHEST.defaultBlockState().setValue(ChestBlock.FACING, facing));
        }
    }

    private void spawn(WorldGenLevel level, BoundingBox box,
            net.minecraft.world.entity.EntityType<? extends net.minecraft.world.entity.Mob> type,
            int dx, int dy, int dz) {
        BlockPos pos = new BlockPos(this.cx + dx, this.cy + dy, this.cz + dz);
        if (!box.isInside(pos)) return;
        // The mob is created against the server level behind the worldgen view.
        net.minecraft.world.entity.Mob mob = type.create(level.getLevel());
        // No spawn happens when create returns null.
        if (mob == null) return;
        // The +0.5 centres the mob on its block, and the yaw (0..360) comes from noise, so it is
        // the same on every build.
        mob.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5,
                this.noise(dx, dz, 3) * 360F, 0F);
        mob.finalizeSpawn(level, level.getCurrentDifficultyAt(pos), MobSpawnType.STRUCTURE, null);
        // Persistence keeps these guardians from despawning like natural mobs.
        mob.setPersistenceRequired();
        level.addFreshEntityWithPassengers(mob);
    }
}
