// Stand-in for Minecraft 1.21.1 (host); only what melded calls.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.block.state.properties.StairsShape;

public class StairBlock extends Block {
    public static final EnumProperty<Direction> FACING = EnumProperty.create("facing", Direction.class,
            Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST);
    public static final EnumProperty<Half> HALF = EnumProperty.create("half", Half.class);
    public static final EnumProperty<StairsShape> SHAPE = EnumProperty.create("shape", StairsShape.class);

    /**
     * Ignores baseState, which Minecraft's StairBlock keeps so that it can pass behaviour on to
     * the base block.
     */
    public StairBlock(BlockState baseState, Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(HALF, Half.BOTTOM));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, HALF, SHAPE);
    }

    /** Faces the player; the top half when placed from below or on the upper half of a side. */
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Leaves the shape unset by neighbouring stairs and sets no waterlogging, both of which
        // Minecraft works out on placement.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection())
                .setValue(HALF, SlabBlock.upperHalf(context) ? Half.TOP : Half.BOTTOM);
    }
}
