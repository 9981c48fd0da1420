/*
 * Grows a tree only when four of these saplings form a 2x2 square. One random tick in seven, or a
 * successful bone meal, calls tryGrow. tryGrow uses findTwoByTwoCorner to locate the square around
 * the sapling, looks up the configured tree feature in the registry, clears the four cells and
 * places the feature at the square's north-west cell. If placement reports failure, the four block
 * states saved beforehand are written back, so a failed attempt leaves the square as it was.
 */
package jf.crimson.melded.block;

import com.mojang.serialization.MapCodec;

import java.util.Optional;

import jf.crimson.melded.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BonemealableBlock;
import net.minecraft.world.level.block.BushBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class MulberrySaplingBlock extends BushBlock implements BonemealableBlock {
    /**
     * Codec built from the single Properties constructor; codec() returns it for block type
     * serialization.
     */
    public static final MapCodec<MulberrySaplingBlock> CODEC = simpleCodec(MulberrySaplingBlock::new);
    /**
     * Shape in sixteenths of a block: a 2-pixel inset on each horizontal side and 12 pixels tall.
     */
    private static final VoxelShape SHAPE = box(2.0, 0.0, 2.0, 14.0, 12.0, 14.0);
    /**
     * Key of the configured feature placed on growth; if the loaded registry lacks it, tryGrow
     * returns without changing any block.
     */
    private static final ResourceKey<ConfiguredFeature<?, ?>> MULBERRY_TREE = ResourceKey.create(
        Registries.CONFIGURED_FEATURE,
        ResourceLocation.fromNamespaceAndPath("melded", "mulberry_tree_sapling")
    );

    public MulberrySaplingBlock(BlockBehaviour.Properties properties) {
        // randomTicks() is forced onto the incoming properties, so the block receives random ticks
        // however it was registered.
        super(properties.randomTicks());
    }

    @Override
    protected MapCodec<? extends BushBlock> codec() {
        return CODEC;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    public boolean isRandomlyTicking(BlockState state) {
        return true;
    }

    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // On average only one random tick in seven attempts growth; the rest return early.
        if (random.nextInt(7) != 0) {
            return;
        }

        tryGrow(level, pos, random);
    }

    @Override
    public boolean isValidBonemealTarget(LevelReader level, BlockPos pos, BlockState state) {
        // Bone meal is accepted even without a full 2x2 square; in that case tryGrow finds no
        // corner and no block changes.
        return true;
    }

    @Override
    public boolean isBonemealSuccess(Level level, RandomSource random, BlockPos pos, BlockState state) {
        // About 45 percent of bone meal uses go on to performBonemeal.
        return random.nextFloat() < 0.45F;
    }

    @Override
    public void performBonemeal(ServerLevel level, RandomSource random, BlockPos pos, BlockState state) {
        tryGrow(level, pos, random);
    }

    private static void tryGrow(ServerLevel level, BlockPos pos, RandomSource random) {
        BlockPos corner = findTwoByTwoCorner(level, pos);
        if (corner == null) {
            return;
        }

        Optional<Holder.Reference<ConfiguredFeature<?, ?>>> featureHolder = level.registryAccess()
            .registryOrThrow(Registries.CONFIGURED_FEATURE)
            .getHolder(MULBERRY_TREE);
        if (featureHolder.isEmpty()) {
            return;
        }

        BlockPos pos00 = corner;
        BlockPos pos10 = corner.east();
        BlockPos pos01 = corner.south();
        BlockPos pos11 = corner.east().south();
        // States are captured before clearing so that a failed placement restores exactly these
        // blocks.
        BlockState state00 = level.getBlockState(pos00);
        BlockState state10 = level.getBlockState(pos10);
        BlockState state01 = level.getBlockState(pos01);
        BlockState state11 = level.getBlockState(pos11);

        // Clear the 2x2 saplings so the tree can be placed, restoring them if placement fails
        level.setBlock(pos00, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
        // UPDATE_CLIENTS sends the air to clients without triggering neighbour updates while the
        // cells are briefly empty.
        level.setBlock(pos10, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
        level.setBlock(pos01, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
        level.setBlock(pos11, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);

        // The feature's origin is the north-west cell, and it uses the level's chunk generator and
        // the same random source.
        boolean generated = featureHolder.get()
            .value()
            .place(level, level.getChunkSource().getGenerator(), random, corner);
        if (generated) {
            return;
        }

        // Restoration uses UPDATE_ALL, so neighbours are notified as well as clients.
        level.setBlock(pos00, state00, Block.UPDATE_ALL);
        level.setBlock(pos10, state10, Block.UPDATE_ALL);
        level.setBlock(pos01, state01, Block.UPDATE_ALL);
        level.setBlock(pos11, state11, Block.UPDATE_ALL);
    }

    /**
     * Tries the four squares that contain pos, with pos as the north-west, north-east, south-west
     * and then south-east cell. It returns the north-west cell of the first square whose four
     * blocks are all mulberry saplings, or null if none qualifies. Example: saplings fill x 4-5
     * and z 4-5, and pos is (5, 64, 5); the first three candidates fail and (4, 64, 4) is
     * returned.
     */
    private static BlockPos findTwoByTwoCorner(LevelReader level, BlockPos pos) {
        BlockPos[] possibleCorners = new BlockPos[] {
            pos,
            pos.west(),
            pos.north(),
            pos.west().north()
        };

        for (BlockPos corner : possibleCorners) {
            if (isMulberrySapling(level, corner)
                && isMulberrySapling(level, corner.east())
                && isMulberrySapling(level, corner.south())
                && isMulberrySapling(level, corner.east().south())) {
                return corner;
            }
        }

        return null;
    }

    private static boolean isMulberrySapling(LevelReader level, BlockPos pos) {
        // Compares the block only, so any state of the sapling block matches.
        return level.getBlockState(pos).is(ModBlocks.MULBERRY_SAPLING.get());
    }
}
