/*
 * Combines a tool type's base definition with the head and handle material stats into the tool's
 * final ToolStats.
 */
package jf.crimson.melded.tool.stats;

import jf.crimson.melded.material.MaterialHandleStats;
import jf.crimson.melded.material.MaterialHeadStats;
import jf.crimson.melded.material.ToolMaterialDefinition;
import jf.crimson.melded.modifier.data.ToolModifierData;
import jf.crimson.melded.tool.ToolDefinition;

import org.jetbrains.annotations.Nullable;

public final class ToolStatCalculator {
    private ToolStatCalculator() {
    }

    /** The special part and the modifiers add no stats of their own. */
    public static ToolStats calculate(ToolDefinition definition, ToolMaterialDefinition head, ToolMaterialDefinition handle,
                                      @Nullable ToolMaterialDefinition special, ToolModifierData modifiers) {
        MaterialHeadStats headStats = head.headStats();
        MaterialHandleStats handleStats = handle.handleStats();
        // Durability is head durability times the handle multiplier, rounded and floored at 1: 250
        // × 0.9 gives 225, and a head with 0 durability still gives 1. Mining speed scales the
        // base by the handle; damage, attack speed and enchantability add material modifiers to
        // the base; reach and crit come from the materials alone.
        return new ToolStats(
                Math.max(1, (int) Math.round(headStats.durability() * handleStats.durabilityMultiplier())),
                definition.miningSpeed() * handleStats.miningSpeedMultiplier(),
                headStats.miningLevel(),
                definition.attackDamage() + headStats.attackDamageModifier(),
                definition.attackSpeed() + handleStats.attackSpeedModifier(),
                handleStats.reachModifier(),
                headStats.critChanceModifier(),
                definition.enchantability() + handleStats.enchantabilityModifier(),
                definition.enchantEffectiveness());
    }
}
