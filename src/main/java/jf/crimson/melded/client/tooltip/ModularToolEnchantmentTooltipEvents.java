/*
 * Rewrites tooltips for stacks carrying the TOOL_STATS component. At normal priority it marks the
 * stack with the quark:ignore component when that type is registered, and strips each vanilla
 * enchantment line. At lowest priority, after other listeners have run, it keeps only the first
 * tooltip line and appends the lines that ModularToolTooltip.append builds.
 */
package jf.crimson.melded.client.tooltip;

import java.util.ArrayList;

import jf.crimson.melded.registry.ModDataComponents;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

@EventBusSubscriber(modid = "melded", value = Dist.CLIENT)
public final class ModularToolEnchantmentTooltipEvents {
    private static final ResourceLocation QUARK_IGNORE =
            ResourceLocation.fromNamespaceAndPath("quark", "ignore");

    private ModularToolEnchantmentTooltipEvents() {
    }

    @SubscribeEvent
    public static void removeVanillaEnchantmentLines(ItemTooltipEvent event) {
        var stack = event.getItemStack();
        if (!stack.has(ModDataComponents.TOOL_STATS.get())) {
            return;
        }

        hideFromQuarkImprovedTooltips(stack);

        var tooltip = event.getToolTip();
        for (var entry : stack.getEnchantments().entrySet()) {
            var vanillaLine = Enchantment.getFullname(entry.getKey(), entry.getIntValue());
            // Lines are matched by Component equality with the vanilla name-and-level text, so
            // every identical copy is removed and reworded lines stay.
            tooltip.removeIf(line -> line.equals(vanillaLine));
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void protectMeldedToolTooltip(ItemTooltipEvent event) {
        var stack = event.getItemStack();
        if (!stack.has(ModDataComponents.TOOL_STATS.get())) {
            return;
        }

        var expected = new ArrayList<Component>();
        ModularToolTooltip.append(stack, expected);
        // When the tool produces no lines, the tooltip is left as the other listeners built it.
        if (expected.isEmpty()) {
            return;
        }

        var tooltip = event.getToolTip();
        // Index 0 is kept, and everything after it is replaced by the tool's own lines.
        if (tooltip.size() > 1) {
            tooltip.subList(1, tooltip.size()).clear();
        }
        tooltip.addAll(expected);
    }

    private static void hideFromQuarkImprovedTooltips(ItemStack stack) {
        // The component type is only found when another mod registers quark:ignore. Setting it
        // changes the stack itself, not just the tooltip.
        @SuppressWarnings("unchecked")
        var ignore = (DataComponentType<Boolean>)BuiltInRegistries.DATA_COMPONENT_TYPE.getOptional(QUARK_IGNORE)
                .orElse(null);
        if (ignore != null) {
            stack.set(ignore, true);
        }
    }
}
