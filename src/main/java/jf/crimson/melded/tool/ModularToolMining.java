/*
 * Builds the vanilla tool component for a melded tool: a drop-denying rule for blocks its mining
 * level is too low for, then one mine-and-drop rule per mineable tag of its type at the given
 * speed.
 */
package jf.crimson.melded.tool;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.level.block.Block;

public final class ModularToolMining {
    private ModularToolMining() {
    }

    /** Sets the vanilla tool component from the type's mineable tags, the speed and the mining level. */
    public static void apply(ItemStack stack, MeldedToolType type, double miningSpeed, int miningLevel) {
        List<Tool.Rule> rules = new ArrayList<>();
        // Vanilla checks tool rules in order and takes the first match, so this rule must come
        // first, or an iron-level pickaxe would still drop obsidian.
        rules.add(Tool.Rule.deniesDrops(incorrectFor(miningLevel)));
        for (TagKey<Block> tag : mineable(type)) {
            rules.add(Tool.Rule.minesAndDrops(tag, (float) miningSpeed));
        }
        // Blocks no rule matches mine at speed 1.0, and each mined block costs 1 damage.
        stack.set(DataComponents.TOOL, new Tool(rules, 1.0F, 1));
    }

    /** The blocks a tool of the mining level does not drop; the trowel's harvest check uses it too. */
    public static TagKey<Block> incorrectFor(int miningLevel) {
        // Negative levels clamp to wooden, and 4 and above all map to netherite; level 2 gives the
        // iron tag.
        return switch (Math.max(0, miningLevel)) {
            case 0 -> BlockTags.INCORRECT_FOR_WOODEN_TOOL;
            case 1 -> BlockTags.INCORRECT_FOR_STONE_TOOL;
            case 2 -> BlockTags.INCORRECT_FOR_IRON_TOOL;
            case 3 -> BlockTags.INCORRECT_FOR_DIAMOND_TOOL;
            default -> BlockTags.INCORRECT_FOR_NETHERITE_TOOL;
        };
    }

    private static List<TagKey<Block>> mineable(MeldedToolType type) {
        return switch (type) {
            case PICKAXE -> List.of(BlockTags.MINEABLE_WITH_PICKAXE);
            case AXE -> List.of(BlockTags.MINEABLE_WITH_AXE);
            case SHOVEL -> List.of(BlockTags.MINEABLE_WITH_SHOVEL);
            case HOE -> List.of(BlockTags.MINEABLE_WITH_HOE);
            case MATTOCK -> List.of(BlockTags.MINEABLE_WITH_AXE, BlockTags.MINEABLE_WITH_SHOVEL);
            // Other types get only the drop-denying rule, so they mine every block at speed 1.0.
            default -> List.of();
        };
    }
}
