/*
 * Checks how mulberry saplings grow on a started server. A two-by-two square of saplings becomes a
 * tree whose four trunk columns are six logs high, with leaves above the corner, while a lone
 * sapling or a broken square stays as it is. A fake RandomSource fixes the tick and bone meal
 * rolls. boneMeal runs the validity check, then the success roll, then performBonemeal.
 */
package jf.crimson.melded.world;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import jf.crimson.melded.block.MulberrySaplingBlock;
import jf.crimson.melded.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.StandInLoader;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MulberrySaplingTest {
    @TempDir
    Path dir;
    private ServerLevel level;
    private MulberrySaplingBlock sapling;

    @BeforeEach
    void startServer() {
        StandInLoader.load(Dist.DEDICATED_SERVER);
        // Each test gets its own temporary world directory and a server started on it.
        level = StandInLoader.startServer(dir.resolve("world")).overworld();
        sapling = ModBlocks.MULBERRY_SAPLING.get();
    }

    /** nextInt answers int, nextFloat answers fraction: 0 and 0 win every roll. */
    private static RandomSource random(int roll, float fraction) {
        return new RandomSource() {
            public int nextInt(int bound) {
                // The bound is ignored, so random(3, 0F) answers 3 to any nextInt call.
                return roll;
            }

            public float nextFloat() {
                return fraction;
            }
        };
    }

    private static BlockPos at(BlockPos pos, int x, int y, int z) {
        return new BlockPos(pos.getX() + x, pos.getY() + y, pos.getZ() + z);
    }

    private BlockPos plantSquare(int x) {
        BlockPos corner = new BlockPos(x, 64, 0);
        // The square is the corner plus its east (+x) and south (+z) neighbours, all at y 64, so
        // plantSquare(10) fills x 10 to 11 and z 0 to 1.
        for (BlockPos pos : new BlockPos[] {corner, corner.east(), corner.south(), corner.east().south()}) {
            level.setBlock(pos, sapling.defaultBlockState(), Block.UPDATE_ALL);
        }
        return corner;
    }

    private boolean is(BlockPos pos, Block block) {
        return level.getBlockState(pos).is(block);
    }

    private void assertTree(BlockPos corner) {
        // The first wood set is taken as the log source. Every trunk column must hold a log from
        // y+0 to y+5, and leaves must sit on the corner at y+6.
        Block log = ModBlocks.WOOD_SETS.get(0).log().get();
        for (int y = 0; y < 6; y++) {
            for (BlockPos pos : new BlockPos[] {corner, corner.east(), corner.south(), corner.east().south()}) {
                assertTrue(is(at(pos, 0, y, 0), log), "log at " + at(pos, 0, y, 0));
            }
        }
        assertTrue(is(at(corner, 0, 6, 0), ModBlocks.WOOD_SETS.get(0).leaves().get()));
    }

    private void assertSaplings(BlockPos... positions) {
        for (BlockPos pos : positions) {
            assertTrue(is(pos, sapling), "sapling at " + pos);
        }
    }

    private void boneMeal(BlockPos pos, RandomSource random) {
        // performBonemeal runs only when the target is valid and the roll succeeds.
        if (sapling.isValidBonemealTarget(level, pos, level.getBlockState(pos))
                && sapling.isBonemealSuccess(level, random, pos, level.getBlockState(pos))) {
            sapling.performBonemeal(level, random, pos, level.getBlockState(pos));
        }
    }

    @Test
    void squareGrowsFromWhicheverSaplingIsTickedOrBoneMealed() {
        for (int i = 0; i < 4; i++) {
            BlockPos corner = plantSquare(i * 10);
            // i%2 gives the x offset and i/2 the z offset, so i = 0 to 3 ticks the corner, east,
            // south and south-east members of squares placed ten blocks apart.
            BlockPos ticked = at(corner, i % 2, 0, i / 2);
            level.getBlockState(ticked).randomTick(level, ticked, random(0, 0F));
            assertTree(corner);
        }
        BlockPos corner = plantSquare(50);
        // Bone meal on the south-east member must still grow the tree anchored at the corner.
        boneMeal(corner.east().south(), random(0, 0F));
        assertTree(corner);
    }

    @Test
    void loneSaplingAndBrokenSquareDoNotGrow() {
        BlockPos lone = new BlockPos(0, 64, 0);
        level.setBlock(lone, sapling.defaultBlockState(), Block.UPDATE_ALL);
        level.getBlockState(lone).randomTick(level, lone, random(0, 0F));
        boneMeal(lone, random(0, 0F));
        assertSaplings(lone);

        BlockPos corner = plantSquare(10);
        // The silk block fills the south-east spot, so the three saplings left form no full
        // square.
        level.setBlock(corner.east().south(), ModBlocks.SILK_BLOCK.get().defaultBlockState(), Block.UPDATE_ALL);
        for (BlockPos pos : new BlockPos[] {corner, corner.east(), corner.south()}) {
            level.getBlockState(pos).randomTick(level, pos, random(0, 0F));
            boneMeal(pos, random(0, 0F));
        }
        assertSaplings(corner, corner.east(), corner.south());
        // Air above the corner shows that no trunk was placed.
        assertTrue(is(at(corner, 0, 1, 0), Blocks.AIR));
    }

    @Test
    void failedPlacementPutsTheSaplingsBack() {
        BlockPos corner = plantSquare(0);
        BlockPos roof = at(corner, 1, 3, 1);
        // This block sits in the south-east trunk column, three up, inside the six-log trunk.
        level.setBlock(roof, ModBlocks.SILK_BLOCK.get().defaultBlockState(), Block.UPDATE_ALL);
        level.getBlockState(corner).randomTick(level, corner, random(0, 0F));
        // All four saplings are back and the roof is untouched, so the failed placement leaves no
        // partial tree.
        assertSaplings(corner, corner.east(), corner.south(), corner.east().south());
        assertTrue(is(roof, ModBlocks.SILK_BLOCK.get()));
        assertTrue(is(at(corner, 0, 1, 0), Blocks.AIR));
    }

    @Test
    void growthIsTriedOnOneTickInSevenAndOnFortyFivePercentOfBoneMeal() {
        BlockPos corner = plantSquare(0);
        // A roll of 3 is not 0, so no growth is tried and the square stays saplings.
        level.getBlockState(corner).randomTick(level, corner, random(3, 0F));
        assertSaplings(corner, corner.east().south());
        // 0.44 passes and 0.45 fails, which puts the success bound at 0.45.
        assertTrue(sapling.isBonemealSuccess(level, random(0, 0.44F), corner, sapling.defaultBlockState()));
        assertFalse(sapling.isBonemealSuccess(level, random(0, 0.45F), corner, sapling.defaultBlockState()));
    }

    @Test
    void overlappingSquaresGrowTheFirstFoundFromTheTickedSapling() {
        // Three columns of two: the middle sapling's own square (to the east) is checked first.
        plantSquare(0);
        BlockPos middle = new BlockPos(1, 64, 0);
        // Overlaps the first square at x 1 and adds x 2, giving saplings at x 0, 1 and 2 on z 0
        // and 1.
        plantSquare(1);
        level.getBlockState(middle).randomTick(level, middle, random(0, 0F));
        assertTree(middle);
        // The western column stays, so the square east of the middle sapling grew rather than the
        // one to its west.
        assertSaplings(new BlockPos(0, 64, 0), new BlockPos(0, 64, 1));
    }
}
