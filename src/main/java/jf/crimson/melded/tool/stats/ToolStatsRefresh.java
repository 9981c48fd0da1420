/*
 * Keeps a modular tool stack's stored modifier data, stats and derived item components in line
 * with its materials. refreshIfNeeded takes a fast path when stored modifiers and stats exist, the
 * stored generation equals ToolStatsGeneration.current(), and max damage equals the stored
 * durability; it then only reapplies attribute modifiers and fire resistance. Otherwise
 * calculateCurrentData rebuilds modifiers and stats from the tool type, its definition and the
 * head, handle and optional special material. Matching results only get the generation stamped,
 * while differing results are written through applyCalculatedData, the same path recalculate
 * always takes.
 */
package jf.crimson.melded.tool.stats;

import java.util.Objects;

import jf.crimson.melded.enchantment.EnchantEffectiveness;
import jf.crimson.melded.item.ModularToolMaterials;
import jf.crimson.melded.item.ModularToolStats;
import jf.crimson.melded.material.ToolMaterialDefinition;
import jf.crimson.melded.material.ToolMaterialRegistry;
import jf.crimson.melded.modifier.data.ToolModifierCalculator;
import jf.crimson.melded.modifier.data.ToolModifierData;
import jf.crimson.melded.modifier.impl.FireproofModifier;
import jf.crimson.melded.registry.ModDataComponents;
import jf.crimson.melded.tool.MeldedToolType;
import jf.crimson.melded.tool.ModularToolDurability;
import jf.crimson.melded.tool.ModularToolMining;
import jf.crimson.melded.tool.ToolDefinition;
import jf.crimson.melded.tool.ToolDefinitionRegistry;

import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public final class ToolStatsRefresh {
    private ToolStatsRefresh() {
    }

    /**
     * Returns true after a full rewrite and false when the tool cannot be resolved; otherwise it
     * returns what the attribute-modifier application reports, and on the fast path also true for
     * a fire-resistance mismatch.
     */
    public static boolean refreshIfNeeded(ItemStack stack) {
        ToolModifierData storedModifiers = stack.get(ModDataComponents.TOOL_MODIFIERS.get());
        ToolStats storedStats = stack.get(ModDataComponents.TOOL_STATS.get());
        // A stack with no stored generation reads as -1 here, which is then compared against
        // ToolStatsGeneration.current().
        int storedGeneration = stack.getOrDefault(
                ModDataComponents.TOOL_STATS_GENERATION.get(),
                -1
        );

        // Stored data is current: only re-apply derived components.
        if (storedModifiers != null
                && storedStats != null
                && storedGeneration == ToolStatsGeneration.current()
                && stack.getMaxDamage() == storedStats.durability()) {
            // Broken tools are handled before normal attributes, so stored stats never overwrite
            // the broken attribute modifiers.
            if (ModularToolDurability.isBroken(stack)) {
                stack.remove(DataComponents.FIRE_RESISTANT);
                return ModularToolStats.applyBrokenAttributeModifiers(stack);
            }

            boolean attributesChanged = ModularToolStats.applyAttributeModifiers(
                    stack,
                    storedStats
            );

            // True when the presence of FireproofModifier.ID disagrees with the FIRE_RESISTANT
            // component, for example a fireproof tool whose component was removed while it was
            // broken.
            boolean fireResistanceChanged =
                    storedModifiers.has(FireproofModifier.ID)
                            != stack.has(DataComponents.FIRE_RESISTANT);

            if (attributesChanged || fireResistanceChanged) {
                // Modifiers are reapplied only when something differs, so an unchanged stack is
                // left untouched.
                storedModifiers.applyToTool(stack);
            }

            return attributesChanged || fireResistanceChanged;
        }

        // Reached when any fast-path condition fails: missing data, an outdated generation, or a
        // max damage that differs from the stored durability.
        CalculatedToolData calculated = calculateCurrentData(stack);
        if (calculated == null) {
            // An unresolvable tool is left as it is and reported as unchanged.
            return false;
        }

        boolean modifiersMatch = Objects.equals(
                storedModifiers,
                calculated.modifiers()
        );

        boolean statsMatch = Objects.equals(
                storedStats,
                calculated.stats()
        );

        // Equal stats alone do not prove the stack's max damage matches, so it is compared
        // separately.
        boolean durabilityMatches = stack.getMaxDamage() == calculated.stats().durability();

        if (modifiersMatch && statsMatch && durabilityMatches) {
            // Stamping the current generation lets the next call take the fast path without
            // rewriting the stored components.
            stack.set(ModDataComponents.TOOL_STATS_GENERATION.get(), ToolStatsGeneration.current());

            // Still apply derived item components even if stored data matches.
            if (ModularToolDurability.isBroken(stack)) {
                stack.remove(DataComponents.FIRE_RESISTANT);
                return ModularToolStats.applyBrokenAttributeModifiers(stack);
            }

            // Unlike the fast path, modifiers are applied here unconditionally.
            calculated.modifiers().applyToTool(stack);
            return ModularToolStats.applyAttributeModifiers(
                    stack,
                    calculated.stats()
            );
        }

        applyCalculatedData(stack, calculated);
        return true;
    }

    public static boolean recalculate(ItemStack stack) {
        CalculatedToolData calculated = calculateCurrentData(stack);
        if (calculated == null) {
            return false;
        }

        applyCalculatedData(stack, calculated);
        return true;
    }

    /**
     * Returns null when the type, its definition, the head or the handle material cannot be
     * resolved; the special material is optional unless it is set but unknown.
     */
    private static CalculatedToolData calculateCurrentData(ItemStack stack) {
        MeldedToolType toolType = MeldedToolType.fromStack(stack);
        if (toolType == null) {
            return null;
        }

        ToolDefinition toolDefinition = ToolDefinitionRegistry.get(toolType.id());
        if (toolDefinition == null) {
            return null;
        }

        ResourceLocation headId = ModularToolMaterials.getHead(stack);
        ResourceLocation handleId = ModularToolMaterials.getHandle(stack);

        if (headId == null || handleId == null) {
            return null;
        }

        ToolMaterialDefinition headDefinition = ToolMaterialRegistry.get(headId);
        ToolMaterialDefinition handleDefinition = ToolMaterialRegistry.get(handleId);

        if (headDefinition == null || handleDefinition == null) {
            return null;
        }

        ResourceLocation specialId = ModularToolMaterials.getSpecial(stack);
        ToolMaterialDefinition specialDefinition =
                specialId == null
                        ? null
                        : ToolMaterialRegistry.get(specialId);

        // An unknown special material invalidates the whole tool.
        if (specialId != null && specialDefinition == null) {
            return null;
        }

        var modifiers = ToolModifierCalculator.calculate(
                headDefinition,
                handleDefinition,
                specialDefinition
        );

        ToolStats stats = ToolStatCalculator.calculate(
                toolDefinition,
                headDefinition,
                handleDefinition,
                specialDefinition,
                modifiers
        );

        // Enchant effectiveness is replaced by a value derived from the special material, the
        // modifiers and the calculated base value.
        stats = stats.withEnchantEffectiveness(
                EnchantEffectiveness.effectivenessForParts(
                        specialDefinition,
                        modifiers,
                        stats.enchantEffectiveness()
                )
        );

        // The tool type's extension gets the final say on stats, after enchant effectiveness is
        // set.
        stats = toolType.extension().modifyCalculatedStats(
                stack,
                toolDefinition,
                headDefinition,
                handleDefinition,
                specialDefinition,
                modifiers,
                stats
        );

        // A null from the extension is treated as a programming error rather than as an
        // unresolvable tool.
        if (stats == null) {
            throw new IllegalStateException(
                    "Melded tool extension returned null stats for "
                            + toolType.id()
            );
        }

        return new CalculatedToolData(
                toolType,
                modifiers,
                stats
        );
    }

    /**
     * Order matters: modifiers are stored, stats are applied, then broken or normal components,
     * mining values, the extension hook, and finally the generation stamp.
     */
    private static void applyCalculatedData(
            ItemStack stack,
            CalculatedToolData calculated
    ) {
        stack.set(ModDataComponents.TOOL_MODIFIERS.get(), calculated.modifiers());

        ModularToolStats.apply(stack, calculated.stats());

        // The broken state is checked only after ModularToolStats.apply has run on the stack.
        if (ModularToolDurability.isBroken(stack)) {
            stack.remove(DataComponents.FIRE_RESISTANT);
            ModularToolStats.applyBrokenAttributeModifiers(stack);
        } else {
            calculated.modifiers().applyToTool(stack);
        }

        ModularToolMining.apply(
                stack,
                calculated.toolType(),
                calculated.stats().miningSpeed(),
                calculated.stats().miningLevel()
        );

        // The extension hook runs after mining values are set, so it sees the fully updated stack.
        calculated.toolType().extension().afterStatsApplied(
                stack,
                calculated.stats(),
                calculated.modifiers()
        );

        // The generation is stamped last, marking the stack current only once every earlier step
        // has completed.
        stack.set(
                ModDataComponents.TOOL_STATS_GENERATION.get(),
                ToolStatsGeneration.current()
        );
    }

    /**
     * Carries the resolved tool type alongside the results so that applyCalculatedData can reach
     * mining and the extension without resolving it again.
     */
    private record CalculatedToolData(
            MeldedToolType toolType,
            ToolModifierData modifiers,
            ToolStats stats
    ) {
    }
}
