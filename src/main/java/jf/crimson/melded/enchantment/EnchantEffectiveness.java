/*
 * Scales a stored enchantment level by an effectiveness factor for modular tools. A stack that
 * carries the special-material component but has no positive EnchantableModifier level uses its
 * stats' enchant effectiveness; every other stack uses 1.0. effectiveLevelForStack first gives 0
 * for enchantments excluded by the stack's modifiers, then applies that scaling.
 */
package jf.crimson.melded.enchantment;

import jf.crimson.melded.material.ToolMaterialDefinition;
import jf.crimson.melded.modifier.data.ToolModifierData;
import jf.crimson.melded.modifier.impl.EnchantableModifier;
import jf.crimson.melded.registry.ModDataComponents;
import jf.crimson.melded.tool.stats.ToolStats;

import net.minecraft.core.Holder;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;

public final class EnchantEffectiveness {
    private EnchantEffectiveness() {}

    /**
     * Rounds up and floors at 1, so any positive stored level stays at least 1. For example,
     * stored 3 at 0.5 gives ceil(1.5) = 2, and stored 2 at 0.0 gives ceil(0) = 0, which is raised
     * to 1.
     */
    public static int effectiveLevel(int storedLevel, double effectiveness) {
        if (storedLevel <= 0) {
            return 0;
        }

        return Math.max(1, (int) Math.ceil(storedLevel * effectiveness));
    }

    public static double effectivenessForStack(ItemStack stack, ToolStats stats) {
        ToolModifierData modifiers = stack.getOrDefault(ModDataComponents.TOOL_MODIFIERS.get(), ToolModifierData.EMPTY);
        if (modifiers.getLevel(EnchantableModifier.ID) <= 0
                && stack.has(ModDataComponents.SPECIAL_MATERIAL.get())) {
            return stats.enchantEffectiveness();
        }

        return 1.0;
    }

    public static int effectiveLevelForStack(Holder<Enchantment> enchantment, int storedLevel, ItemStack stack, ToolStats stats) {
        // A non-positive stored level short-circuits before the exclusion lookup.
        if (storedLevel <= 0) {
            return 0;
        }

        ToolModifierData modifiers = stack.getOrDefault(ModDataComponents.TOOL_MODIFIERS.get(), ToolModifierData.EMPTY);
        if (EnchantmentExclusionDataLoader.isExcluded(modifiers, enchantment)) {
            return 0;
        }

        return effectiveLevel(storedLevel, effectivenessForStack(stack, stats));
    }

    /**
     * Same rule as effectivenessForStack, but taking the parts' special material definition and
     * modifiers directly; a null definition means no special material, so the factor is 1.
     */
    public static double effectivenessForParts(
            ToolMaterialDefinition specialDefinition,
            ToolModifierData modifiers,
            double defaultEffectiveness
    ) {
        if (specialDefinition == null) {
            return 1;
        }

        return modifiers.getLevel(EnchantableModifier.ID) > 0 ? 1 : defaultEffectiveness;
    }
}
