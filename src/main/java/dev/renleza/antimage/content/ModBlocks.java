package dev.renleza.antimage.content;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.AmethystClusterBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * The Rift Sanctum's blocks and the Null Forge. ModItems gives each one a block item under the
 * same id, so these holders must exist before ModItems initializes.
 */
public final class ModBlocks {

    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("renleza");

    public static final DeferredBlock<Block> VOID_BRICKS =
            BLOCKS.register("void_bricks", () -> new Block(bricks()));

    /** The sanctum sets TYPE on this slab, so it must be a SlabBlock. */
    public static final DeferredBlock<SlabBlock> VOID_BRICK_SLAB = BLOCKS.register("void_brick_slab",
            () -> new SlabBlock(bricks()));

    /**
     * The stairs copy the bricks' state, so VOID_BRICKS has to be declared (and registered)
     * before them.
     */
    public static final DeferredBlock<StairBlock> VOID_BRICK_STAIRS = BLOCKS.register("void_brick_stairs",
            () -> new StairBlock(VOID_BRICKS.get().defaultBlockState(), bricks()));

    public static final DeferredBlock<Block> CHISELED_VOID_BRICKS =
            BLOCKS.register("chiseled_void_bricks", () -> new Block(bricks()));

    /** A cluster 7 high and 3 in from each side, facing any way like amethyst. */
    public static final DeferredBlock<AmethystClusterBlock> NULL_CRYSTAL = BLOCKS.register("null_crystal",
            () -> new AmethystClusterBlock(7, 3, BlockBehaviour.Properties.of()
                    .strength(1.5F).noOcclusion().lightLevel(state -> 5)));

    public static final DeferredBlock<Block> DEEPSLATE_NULL_ORE = BLOCKS.register("deepslate_null_ore",
            () -> new Block(BlockBehaviour.Properties.of().strength(4.5F, 3.0F).requiresCorrectToolForDrops()));

    public static final DeferredBlock<Block> NULL_FORGE = BLOCKS.register("null_forge",
            () -> new NullForgeBlock(bricks()));

    private ModBlocks() {}

    /** Deepslate-brick hardness: 3.5 to break, 6 against blasts, a pickaxe to drop. */
    private static BlockBehaviour.Properties bricks() {
        return BlockBehaviour.Properties.of().strength(3.5F, 6.0F).requiresCorrectToolForDrops();
    }

    public static void register(IEventBus bus) {
        BLOCKS.register(bus);
    }

    /** Opens the engraving menu, bound to this block so the menu closes when it is gone. */
    private static final class NullForgeBlock extends Block {
        private static final Component TITLE = Component.translatable("container.renleza.null_forge");

        NullForgeBlock(BlockBehaviour.Properties properties) {
            super(properties);
        }

        @Override
        protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                                                   Player player, BlockHitResult hit) {
            // The client only swings; the server opens the menu and syncs it to the client.
            if (level.isClientSide()) return InteractionResult.SUCCESS;
            player.openMenu(new SimpleMenuProvider((id, inventory, p) ->
                    new NullForgeMenu(id, inventory, ContainerLevelAccess.create(level, pos)), TITLE));
            return InteractionResult.CONSUME;
        }
    }
}
