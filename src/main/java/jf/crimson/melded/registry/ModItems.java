/*
 * Registers one item per MeldedToolType in the static block and records each in TOOLS. The trowel
 * becomes a ModularTrowelItem and every other type an ActionTool. Then each block in
 * ModBlocks.BLOCKS gets a simple block item. The block actions a tool supports come from actions,
 * which maps the vanilla tool kinds to ability lists.
 */
package jf.crimson.melded.registry;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import jf.crimson.melded.item.ModularToolItem;
import jf.crimson.melded.item.ModularTrowelItem;
import jf.crimson.melded.tool.MeldedToolType;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.ItemAbilities;
import net.neoforged.neoforge.common.ItemAbility;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/** One item per tool type, plus a block item for each block of ModBlocks. */
public final class ModItems {
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("melded");
    /**
     * Filled once in the static initializer; EnumMap iterates its keys in enum declaration order.
     */
    public static final Map<MeldedToolType, DeferredItem<? extends ModularToolItem>> TOOLS = new EnumMap<>(MeldedToolType.class);

    private static final List<ItemAbility> AXE_ACTIONS =
            List.of(ItemAbilities.AXE_STRIP, ItemAbilities.AXE_SCRAPE, ItemAbilities.AXE_WAX_OFF);
    private static final List<ItemAbility> SHOVEL_ACTIONS = List.of(ItemAbilities.SHOVEL_FLATTEN, ItemAbilities.SHOVEL_DOUSE);

    static {
        for (MeldedToolType type : MeldedToolType.values()) {
            // The item's registry name is the path of the type's id, and the ActionTool
            // translation key is built from it: a path p gives item.melded.p_name.
            String name = type.id().getPath();
            TOOLS.put(type, type == MeldedToolType.TROWEL
                    ? ITEMS.register(name, () -> new ModularTrowelItem(new Item.Properties().stacksTo(1)))
                    : ITEMS.register(name, () -> new ActionTool("item.melded." + name + "_name", actions(type))));
        }
        // Reading ModBlocks.BLOCKS initializes ModBlocks first if needed, so every block field is
        // registered before its entries are listed here.
        ModBlocks.BLOCKS.getEntries().forEach(ITEMS::registerSimpleBlockItem);
    }

    private ModItems() {
    }

    private static List<ItemAbility> actions(MeldedToolType type) {
        return switch (type) {
            case AXE -> AXE_ACTIONS;
            case SHOVEL -> SHOVEL_ACTIONS;
            case HOE -> List.of(ItemAbilities.HOE_TILL);
            // The mattock gets all five axe and shovel abilities, concatenated into a new
            // unmodifiable list.
            case MATTOCK -> Stream.concat(AXE_ACTIONS.stream(), SHOVEL_ACTIONS.stream()).toList();
            // Other types get an empty list, so canPerformAction rejects every ability for them.
            default -> List.of();
        };
    }

    /** A tool with the block actions of its vanilla kind. */
    private static final class ActionTool extends ModularToolItem {
        private final List<ItemAbility> actions;

        ActionTool(String nameTranslationKey, List<ItemAbility> actions) {
            super(new Item.Properties().stacksTo(1), nameTranslationKey);
            this.actions = actions;
        }

        @Override
        protected Iterable<ItemAbility> getSupportedBlockActions(ItemStack stack) {
            return actions;
        }

        @Override
        public boolean canPerformAction(ItemStack stack, ItemAbility ability) {
            // Answers from the same list that getSupportedBlockActions returns, so the two methods
            // agree.
            return actions.contains(ability);
        }
    }
}
