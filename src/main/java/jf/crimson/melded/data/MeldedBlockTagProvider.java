/*
 * Generates block tag data for the melded namespace. addTags puts each block in the vanilla
 * mining-tool tag for the tool that breaks it, and in the vanilla tags for its kind: wood-set
 * blocks go to log, plank, door, sign and similar tags, stone-family blocks to pickaxe and wall
 * tags, tilled sand to sand tags, and silk blocks to wool. Each private helper wraps tag(...).add
 * for one tag. Repeated calls to tag with the same key add to one builder, so entries from
 * separate calls accumulate.
 */
package jf.crimson.melded.data;

import java.util.concurrent.CompletableFuture;

import jf.crimson.melded.registry.ModBlocks;

import net.minecraft.core.HolderLookup;
import net.minecraft.data.PackOutput;
import net.minecraft.tags.BlockTags;
import net.neoforged.neoforge.common.data.BlockTagsProvider;
import net.neoforged.neoforge.common.data.ExistingFileHelper;

import org.jetbrains.annotations.Nullable;

public final class MeldedBlockTagProvider extends BlockTagsProvider {
    /**
     * The mod id and the nullable existingFileHelper go straight to the parent provider.
     */
    public MeldedBlockTagProvider(
            PackOutput output,
            CompletableFuture<HolderLookup.Provider> lookupProvider,
            @Nullable ExistingFileHelper existingFileHelper) {
        super(output, lookupProvider, "melded", existingFileHelper);
    }

    @Override
    protected void addTags(HolderLookup.Provider provider) {
        addMineableWithAxe(ModBlocks.MELDING_TABLE.get());

        // Each wood set supplies its own logs, planks, doors and other parts, but the sign and
        // sapling entries name fixed mulberry blocks from ModBlocks rather than parts of the set.
        for (var woodSet : ModBlocks.WOOD_SETS) {
            addMineableWithAxe(
                    woodSet.log().get(),
                    woodSet.strippedLog().get(),
                    woodSet.wood().get(),
                    woodSet.strippedWood().get(),
                    woodSet.planks().base().get(),
                    woodSet.planks().stairs().get(),
                    woodSet.planks().slab().get(),
                    woodSet.fence().get(),
                    woodSet.fenceGate().get(),
                    woodSet.door().get(),
                    woodSet.trapdoor().get(),
                    woodSet.pressurePlate().get(),
                    woodSet.button().get(),
                    ModBlocks.MULBERRY_SIGN.get(),
                    ModBlocks.MULBERRY_WALL_SIGN.get(),
                    ModBlocks.MULBERRY_HANGING_SIGN.get(),
                    ModBlocks.MULBERRY_WALL_HANGING_SIGN.get());
            // Leaves break fastest with a hoe in vanilla, so they go to the hoe tag instead of the
            // axe tag.
            addMineableWithHoe(woodSet.leaves().get());

            tag(BlockTags.LOGS).add(woodSet.log().get(), woodSet.strippedLog().get(), woodSet.wood().get(), woodSet.strippedWood().get());
            tag(BlockTags.LOGS_THAT_BURN).add(woodSet.log().get(), woodSet.strippedLog().get(), woodSet.wood().get(), woodSet.strippedWood().get());
            tag(BlockTags.PLANKS).add(woodSet.planks().base().get());
            tag(BlockTags.WOODEN_STAIRS).add(woodSet.planks().stairs().get());
            tag(BlockTags.WOODEN_SLABS).add(woodSet.planks().slab().get());
            tag(BlockTags.WOODEN_FENCES).add(woodSet.fence().get());
            tag(BlockTags.FENCE_GATES).add(woodSet.fenceGate().get());
            tag(BlockTags.WOODEN_DOORS).add(woodSet.door().get());
            tag(BlockTags.WOODEN_TRAPDOORS).add(woodSet.trapdoor().get());
            tag(BlockTags.WOODEN_PRESSURE_PLATES).add(woodSet.pressurePlate().get());
            tag(BlockTags.WOODEN_BUTTONS).add(woodSet.button().get());
            tag(BlockTags.LEAVES).add(woodSet.leaves().get());
            tag(BlockTags.SAPLINGS).add(ModBlocks.MULBERRY_SAPLING.get());
            tag(BlockTags.STANDING_SIGNS).add(ModBlocks.MULBERRY_SIGN.get());
            tag(BlockTags.WALL_SIGNS).add(ModBlocks.MULBERRY_WALL_SIGN.get());
            tag(BlockTags.CEILING_HANGING_SIGNS).add(ModBlocks.MULBERRY_HANGING_SIGN.get());
            tag(BlockTags.WALL_HANGING_SIGNS).add(ModBlocks.MULBERRY_WALL_HANGING_SIGN.get());
        }

        // Budding basalt, the three rhodonite bud stages and the cluster all need a pickaxe.
        addMineableWithPickaxe(
                ModBlocks.BUDDING_BASALT.get(),
                ModBlocks.SMALL_RHODONITE_BUD.get(),
                ModBlocks.MEDIUM_RHODONITE_BUD.get(),
                ModBlocks.LARGE_RHODONITE_BUD.get(),
                ModBlocks.RHODONITE_CLUSTER.get());
        for (var family : ModBlocks.STONE_FAMILIES) {
            addMineableWithPickaxe(family.base().get(), family.stairs().get(), family.slab().get());
            // wall() is only read when hasWall() is true, so a family without a wall adds just its
            // base, stairs and slab. A family with a wall puts it in both the pickaxe and WALLS
            // tags.
            if (family.hasWall()) {
                addMineableWithPickaxe(family.wall().get());
                addWalls(family.wall().get());
            }
        }
        addMineableWithShovel(ModBlocks.TILLED_GRAVEL.get(), ModBlocks.TILLED_SAND.get(), ModBlocks.TILLED_RED_SAND.get());
        // Tilled sand and red sand stay in SAND and BAMBOO_PLANTABLE_ON, so they still count as
        // sand, for example where bamboo may be placed.
        tag(BlockTags.SAND).add(ModBlocks.TILLED_SAND.get(), ModBlocks.TILLED_RED_SAND.get());
        tag(BlockTags.BAMBOO_PLANTABLE_ON).add(ModBlocks.TILLED_SAND.get(), ModBlocks.TILLED_RED_SAND.get());
        // The three silk bud sizes and the silk block join WOOL but get no mining-tool tag here.
        tag(BlockTags.WOOL).add(
                ModBlocks.SILK_BUD.get(),
                ModBlocks.MEDIUM_SILK_BUD.get(),
                ModBlocks.LARGE_SILK_BUD.get(),
                ModBlocks.SILK_BLOCK.get());
    }

    /**
     * Each helper appends the given blocks to one vanilla tag, and a call with no blocks adds
     * nothing.
     */
    private void addMineableWithHoe(net.minecraft.world.level.block.Block... blocks) {
        tag(BlockTags.MINEABLE_WITH_HOE).add(blocks);
    }

    private void addMineableWithPickaxe(net.minecraft.world.level.block.Block... blocks) {
        tag(BlockTags.MINEABLE_WITH_PICKAXE).add(blocks);
    }

    private void addMineableWithShovel(net.minecraft.world.level.block.Block... blocks) {
        tag(BlockTags.MINEABLE_WITH_SHOVEL).add(blocks);
    }

    private void addMineableWithAxe(net.minecraft.world.level.block.Block... blocks) {
        tag(BlockTags.MINEABLE_WITH_AXE).add(blocks);
    }

    private void addWalls(net.minecraft.world.level.block.Block... blocks) {
        tag(BlockTags.WALLS).add(blocks);
    }
}
