// Stand-in for Minecraft's Blocks: the vanilla blocks the mod and the host floor use, registered by id.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Only these five blocks exist here, unlike the game, which registers every vanilla block.
 */
public final class Blocks {
    public static final Block AIR = register("air", new Block(BlockBehaviour.Properties.of().noCollission().replaceable().air()));
    public static final Block STONE = register("stone", new Block(BlockBehaviour.Properties.of().strength(1.5F, 6.0F)));
    public static final Block DEEPSLATE_TILES = register("deepslate_tiles",
            new Block(BlockBehaviour.Properties.of().strength(3.5F, 6.0F)));
    public static final Block CRACKED_DEEPSLATE_TILES = register("cracked_deepslate_tiles",
            new Block(BlockBehaviour.Properties.ofFullCopy(DEEPSLATE_TILES)));
    public static final Block CHEST = register("chest",
            new ChestBlock(BlockBehaviour.Properties.of().strength(2.5F).noOcclusion()));

    private Blocks() {}

    private static Block register(String id, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(id), block);
    }
}
