// Stand-in for Minecraft 1.21.1 (host); only what melded calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public final class Blocks {
    public static final Block AIR = new Block(BlockBehaviour.Properties.of().replaceable().noCollission());
    /**
     * These are plain Blocks with default properties here, while in the game logs, doors, leaves,
     * sand, gravel, saplings, signs, buttons and amethyst clusters are their own subclasses.
     */
    public static final Block CRAFTING_TABLE = new Block(BlockBehaviour.Properties.of());
    public static final Block OAK_LOG = new Block(BlockBehaviour.Properties.of());
    public static final Block OAK_PLANKS = new Block(BlockBehaviour.Properties.of());
    public static final Block OAK_DOOR = new Block(BlockBehaviour.Properties.of());
    public static final Block OAK_LEAVES = new Block(BlockBehaviour.Properties.of());
    public static final Block BASALT = new Block(BlockBehaviour.Properties.of());
    public static final Block AMETHYST_CLUSTER = new Block(BlockBehaviour.Properties.of());
    public static final Block STONE_BRICKS = new Block(BlockBehaviour.Properties.of());
    public static final Block GRAVEL = new Block(BlockBehaviour.Properties.of());
    public static final Block SAND = new Block(BlockBehaviour.Properties.of());
    public static final Block RED_SAND = new Block(BlockBehaviour.Properties.of());
    public static final Block WHITE_WOOL = new Block(BlockBehaviour.Properties.of());
    public static final Block OAK_SAPLING = new Block(BlockBehaviour.Properties.of().noCollission());
    public static final Block OAK_SIGN = new Block(BlockBehaviour.Properties.of().noCollission());
    public static final Block OAK_BUTTON = new Block(BlockBehaviour.Properties.of().noCollission());

    private Blocks() {
    }
}
