// Stand-in for Minecraft's AmethystClusterBlock: a crystal on one face (FACING), sized by height and offset.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Has no WATERLOGGED property, unlike Minecraft's cluster, whose states also carry it.
 */
public class AmethystClusterBlock extends Block {
    public static final DirectionProperty FACING = BlockStateProperties.FACING;

    private final float height;
    private final float aabbOffset;

    public AmethystClusterBlock(float height, float aabbOffset, BlockBehaviour.Properties properties) {
        super(properties);
        this.height = height;
        this.aabbOffset = aabbOffset;
        registerDefaultState(defaultBlockState().setValue(FACING, Direction.UP));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    /**
     * Minecraft gives these boxes as the outline shape, which collision then follows; here only
     * the collision shape gets them.
     */
    @Override
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos) {
        if (!properties.hasCollision) return super.getCollisionShape(state, level, pos);
        double o = aabbOffset, h = height;
        return switch (state.getValue(FACING)) {
            case UP -> box(o, 0, o, 16 - o, h, 16 - o);
            case DOWN -> box(o, 16 - h, o, 16 - o, 16, 16 - o);
            case NORTH -> box(o, o, 16 - h, 16 - o, 16 - o, 16);
            case SOUTH -> box(o, o, 0, 16 - o, 16 - o, h);
            case EAST -> box(0, o, o, h, 16 - o, 16 - o);
            case WEST -> box(16 - h, o, o, 16, 16 - o, 16 - o);
        };
    }
}
