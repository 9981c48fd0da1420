/*
 * Registers the mod's blocks under the melded namespace through one deferred register, copying
 * each block's properties from a vanilla block. Helper factories build groups in one call: bud for
 * cluster-shaped blocks, family for a base with stairs, slab and an optional wall, and woodSet for
 * a log-to-leaves set. The groups are returned as records so other code can reach each member.
 * Static field order sets registration order, and ModItems later gives every entry of BLOCKS a
 * block item.
 */
package jf.crimson.melded.registry;

import java.util.List;
import java.util.function.Function;

import jf.crimson.melded.block.MulberrySaplingBlock;

import net.minecraft.world.level.block.AmethystClusterBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ButtonBlock;
import net.minecraft.world.level.block.CeilingHangingSignBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.PressurePlateBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.StandingSignBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.WallBlock;
import net.minecraft.world.level.block.WallHangingSignBlock;
import net.minecraft.world.level.block.WallSignBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.block.state.properties.WoodType;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.jetbrains.annotations.Nullable;

/**
 * The mod's blocks. ModItems gives each entry of BLOCKS a BlockItem.
 */
public final class ModBlocks {
    /**
     * Every helper below registers through this one register, so all blocks share the melded
     * namespace.
     */
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("melded");

    /**
     * The set type and wood type are registered at class initialization, outside BLOCKS. The wood
     * type wraps the set type, and woodSet reads it back with setType() for doors, trapdoor, plate
     * and button.
     */
    public static final BlockSetType MULBERRY_SET_TYPE = BlockSetType.register(new BlockSetType("melded:mulberry"));
    public static final WoodType MULBERRY_WOOD_TYPE = WoodType.register(new WoodType("melded:mulberry", MULBERRY_SET_TYPE));

    /**
     * Properties are a full copy of the crafting table's, so hardness, sound and tool needs match
     * it.
     */
    public static final DeferredBlock<Block> MELDING_TABLE = register("melding_table", Block::new, Blocks.CRAFTING_TABLE);

    /**
     * WOOD_SETS is declared before the sapling and signs, so its blocks are registered first; the
     * list holds a single set, mulberry.
     */
    public static final List<WoodSet> WOOD_SETS = List.of(woodSet("mulberry", MULBERRY_WOOD_TYPE));
    public static final DeferredBlock<MulberrySaplingBlock> MULBERRY_SAPLING =
            register("mulberry_sapling", MulberrySaplingBlock::new, Blocks.OAK_SAPLING);
    /**
     * All four sign variants copy oak sign properties and use the mulberry wood type.
     */
    public static final DeferredBlock<StandingSignBlock> MULBERRY_SIGN =
            register("mulberry_sign", p -> new StandingSignBlock(MULBERRY_WOOD_TYPE, p), Blocks.OAK_SIGN);
    public static final DeferredBlock<WallSignBlock> MULBERRY_WALL_SIGN =
            register("mulberry_wall_sign", p -> new WallSignBlock(MULBERRY_WOOD_TYPE, p), Blocks.OAK_SIGN);
    public static final DeferredBlock<CeilingHangingSignBlock> MULBERRY_HANGING_SIGN =
            register("mulberry_hanging_sign", p -> new CeilingHangingSignBlock(MULBERRY_WOOD_TYPE, p), Blocks.OAK_SIGN);
    public static final DeferredBlock<WallHangingSignBlock> MULBERRY_WALL_HANGING_SIGN =
            register("mulberry_wall_hanging_sign", p -> new WallHangingSignBlock(MULBERRY_WOOD_TYPE, p), Blocks.OAK_SIGN);

    /**
     * The budding block copies basalt's properties with a plain Block.
     */
    public static final DeferredBlock<Block> BUDDING_BASALT = register("budding_basalt", Block::new, Blocks.BASALT);
    /**
     * The two ints go to AmethystClusterBlock as height and offset, which shape the block's box.
     * The small bud is 3 high with offset 4, and the sizes grow to 7 and 3 for the full cluster.
     */
    public static final DeferredBlock<AmethystClusterBlock> SMALL_RHODONITE_BUD = bud("small_rhodonite_bud", 3, 4, Blocks.AMETHYST_CLUSTER);
    public static final DeferredBlock<AmethystClusterBlock> MEDIUM_RHODONITE_BUD = bud("medium_rhodonite_bud", 4, 3, Blocks.AMETHYST_CLUSTER);
    public static final DeferredBlock<AmethystClusterBlock> LARGE_RHODONITE_BUD = bud("large_rhodonite_bud", 5, 3, Blocks.AMETHYST_CLUSTER);
    public static final DeferredBlock<AmethystClusterBlock> RHODONITE_CLUSTER = bud("rhodonite_cluster", 7, 3, Blocks.AMETHYST_CLUSTER);

    /**
     * Only rhodonite bricks get a wall; polished rhodonite has stairs and a slab with a null wall.
     */
    public static final List<Family> STONE_FAMILIES = List.of(
            family("rhodonite_bricks", "rhodonite_brick", Blocks.STONE_BRICKS, true),
            family("polished_rhodonite", "polished_rhodonite", Blocks.STONE_BRICKS, false));

    /**
     * The tilled blocks are plain Blocks, each copying the properties of the block it is named
     * after.
     */
    public static final DeferredBlock<Block> TILLED_GRAVEL = register("tilled_gravel", Block::new, Blocks.GRAVEL);
    public static final DeferredBlock<Block> TILLED_SAND = register("tilled_sand", Block::new, Blocks.SAND);
    public static final DeferredBlock<Block> TILLED_RED_SAND = register("tilled_red_sand", Block::new, Blocks.RED_SAND);

    /**
     * Silk buds reuse the rhodonite bud sizes but copy white wool properties; there is no full
     * silk cluster, and the silk block is a plain Block.
     */
    public static final DeferredBlock<AmethystClusterBlock> SILK_BUD = bud("silk_bud", 3, 4, Blocks.WHITE_WOOL);
    public static final DeferredBlock<AmethystClusterBlock> MEDIUM_SILK_BUD = bud("medium_silk_bud", 4, 3, Blocks.WHITE_WOOL);
    public static final DeferredBlock<AmethystClusterBlock> LARGE_SILK_BUD = bud("large_silk_bud", 5, 3, Blocks.WHITE_WOOL);
    public static final DeferredBlock<Block> SILK_BLOCK = register("silk_block", Block::new, Blocks.WHITE_WOOL);

    private ModBlocks() {
    }

    /** Base, stairs and slab of one material; wall is null when the family has none. */
    public record Family(DeferredBlock<Block> base, DeferredBlock<StairBlock> stairs, DeferredBlock<SlabBlock> slab,
                         @Nullable DeferredBlock<WallBlock> wall) {
        public boolean hasWall() {
            return wall != null;
        }
    }

    /**
     * Groups every block of one wood kind. planks is a Family with no wall whose stairs and slab
     * are named from the wood name alone, e.g. mulberry_stairs and mulberry_slab.
     */
    public record WoodSet(DeferredBlock<RotatedPillarBlock> log, DeferredBlock<RotatedPillarBlock> strippedLog,
                          DeferredBlock<RotatedPillarBlock> wood, DeferredBlock<RotatedPillarBlock> strippedWood,
                          Family planks, DeferredBlock<FenceBlock> fence, DeferredBlock<FenceGateBlock> fenceGate,
                          DeferredBlock<DoorBlock> door, DeferredBlock<TrapDoorBlock> trapdoor,
                          DeferredBlock<PressurePlateBlock> pressurePlate, DeferredBlock<ButtonBlock> button,
                          DeferredBlock<LeavesBlock> leaves) {
    }

    /**
     * ofFullCopy takes every property of copyOf once, when the field initializes; the factory
     * receives them and builds the block when the register resolves the entry.
     */
    private static <B extends Block> DeferredBlock<B> register(String name, Function<BlockBehaviour.Properties, B> factory, Block copyOf) {
        return BLOCKS.registerBlock(name, factory, BlockBehaviour.Properties.ofFullCopy(copyOf));
    }

    /**
     * height and offset pass straight to AmethystClusterBlock; only the properties source varies
     * between the rhodonite and silk buds.
     */
    private static DeferredBlock<AmethystClusterBlock> bud(String name, int height, int offset, Block copyOf) {
        return register(name, p -> new AmethystClusterBlock(height, offset, p), copyOf);
    }

    /**
     * Names use baseName for the base and prefix for the rest, e.g. rhodonite_bricks with
     * rhodonite_brick_stairs, rhodonite_brick_slab and rhodonite_brick_wall. base.get() sits
     * inside the stairs lambda so it runs when the register builds the stairs, after the base
     * registered just above. Called directly at class initialization, it would fail because the
     * block would not exist yet.
     */
    private static Family family(String baseName, String prefix, Block copyOf, boolean wall) {
        DeferredBlock<Block> base = register(baseName, Block::new, copyOf);
        return new Family(base,
                register(prefix + "_stairs", p -> new StairBlock(base.get().defaultBlockState(), p), copyOf),
                register(prefix + "_slab", SlabBlock::new, copyOf),
                wall ? register(prefix + "_wall", WallBlock::new, copyOf) : null);
    }

    /**
     * Names come from the wood name, e.g. mulberry_log, stripped_mulberry_wood, mulberry_planks
     * and mulberry_fence_gate. The fence gate takes the wood type, while door, trapdoor, pressure
     * plate and button take its block set type. The trapdoor copies oak door properties, and the
     * pressure plate copies oak button properties. The button's 30 is the number of ticks it stays
     * pressed, 1.5 seconds at 20 ticks per second.
     */
    private static WoodSet woodSet(String name, WoodType type) {
        BlockSetType setType = type.setType();
        return new WoodSet(
                register(name + "_log", RotatedPillarBlock::new, Blocks.OAK_LOG),
                register("stripped_" + name + "_log", RotatedPillarBlock::new, Blocks.OAK_LOG),
                register(name + "_wood", RotatedPillarBlock::new, Blocks.OAK_LOG),
                register("stripped_" + name + "_wood", RotatedPillarBlock::new, Blocks.OAK_LOG),
                family(name + "_planks", name, Blocks.OAK_PLANKS, false),
                register(name + "_fence", FenceBlock::new, Blocks.OAK_PLANKS),
                register(name + "_fence_gate", p -> new FenceGateBlock(type, p), Blocks.OAK_PLANKS),
                register(name + "_door", p -> new DoorBlock(setType, p), Blocks.OAK_DOOR),
                register(name + "_trapdoor", p -> new TrapDoorBlock(setType, p), Blocks.OAK_DOOR),
                register(name + "_pressure_plate", p -> new PressurePlateBlock(setType, p), Blocks.OAK_BUTTON),
                register(name + "_button", p -> new ButtonBlock(setType, 30, p), Blocks.OAK_BUTTON),
                register(name + "_leaves", LeavesBlock::new, Blocks.OAK_LEAVES));
    }
}
