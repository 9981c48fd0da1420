/*
 * One loaded material and everything it sets for tools. It defines which items count as it, its
 * tier and whether it needs unlocking, and which parts it may fill. It also carries per-tool cost
 * overrides, head, handle and repair stats, and usage rules. ToolModifierCalculator reads
 * specialModifier together with the modifier level given for each part.
 */
package jf.crimson.melded.material;

import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.Ingredient;

import org.jetbrains.annotations.Nullable;

public record ToolMaterialDefinition(
        Ingredient ingredient,
        List<Ingredient> includedIngredients,
        @Nullable Ingredient repairIngredient,
        List<Ingredient> excludedIngredients,
        int tier,
        Map<ResourceLocation, ToolCostOverride> toolCostOverrides,
        MaterialCostMultipliers costMultipliers,
        MaterialHeadStats headStats,
        MaterialHandleStats handleStats,
        MaterialRepairStats repairStats,
        @Nullable ResourceLocation specialModifier,
        int headModifierLevel,
        int specialModifierLevel,
        int handleModifierLevel,
        boolean requiresUnlock,
        boolean allowHead,
        boolean allowSpecial,
        boolean allowHandle,
        List<MaterialUsageRule> usageWhitelist,
        List<MaterialUsageRule> usageBlacklist
) {
}
