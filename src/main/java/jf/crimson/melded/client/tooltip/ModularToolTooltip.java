/*
 * Builds the tooltip lines for a modular tool stack in a fixed order: materials, then durability
 * and stats, then special modifiers, then enchantments. append only adds to the caller's list and
 * never removes anything from it. Material lines come from the part material components, and
 * modifier lines from the modifier component, so both are listed even when the stack has no stats.
 * Stat and enchantment lines need the stored ToolStats, and are skipped when it is absent.
 */
package jf.crimson.melded.client.tooltip;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

import jf.crimson.melded.client.material.ToolMaterialRenderRegistry;
import jf.crimson.melded.enchantment.EnchantEffectiveness;
import jf.crimson.melded.item.ModularToolMaterials;
import jf.crimson.melded.item.ModularToolStats;
import jf.crimson.melded.modifier.data.ToolModifierData;
import jf.crimson.melded.modifier.data.ToolModifierEntry;
import jf.crimson.melded.registry.ModDataComponents;
import jf.crimson.melded.tool.stats.ToolStats;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;

import org.jetbrains.annotations.Nullable;

/**
 * The mod's tooltip lines for a modular tool: its materials, stats, modifiers, and enchantments at
 * the levels they take effect with.
 */
public final class ModularToolTooltip {
    /**
     * Locale.ROOT keeps a dot as the decimal separator in every locale, and "0.##" drops trailing
     * zeros, so 2.0 prints "2", 1.5 prints "1.5" and 1.256 prints "1.26".
     */
    private static final DecimalFormat NUMBER = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.ROOT));

    private ModularToolTooltip() {
    }

    public static void append(ItemStack stack, List<Component> tooltip) {
        addMaterial(tooltip, "head", ModularToolMaterials.getHead(stack));
        addMaterial(tooltip, "handle", ModularToolMaterials.getHandle(stack));
        addMaterial(tooltip, "special", ModularToolMaterials.getSpecial(stack));

        ToolStats stats = ModularToolStats.get(stack);
        if (stats != null) {
            // Remaining durability is clamped at 0, so a stack with 260 damage and 250 durability
            // passes 0 and 250.
            tooltip.add(Component.translatable("tooltip.melded.durability",
                    Math.max(0, stats.durability() - stack.getDamageValue()), stats.durability()));
            addStat(tooltip, "mining_speed", stats.miningSpeed());
            addStat(tooltip, "mining_level", stats.miningLevel());
            addStat(tooltip, "attack_damage", stats.attackDamage());
            addStat(tooltip, "attack_speed", stats.attackSpeed());
            addStat(tooltip, "reach", stats.reach());
            addStat(tooltip, "crit_chance", stats.critChance());
            addStat(tooltip, "enchantability", stats.enchantability());
            addStat(tooltip, "enchant_effectiveness", stats.enchantEffectiveness());
        }

        // A stack without the modifier component reads as EMPTY, so the loop adds no lines.
        ToolModifierData modifiers = stack.getOrDefault(ModDataComponents.TOOL_MODIFIERS.get(), ToolModifierData.EMPTY);
        for (ToolModifierEntry modifier : modifiers.modifiers()) {
            ResourceLocation id = modifier.id();
            // The name key is built from the id, so melded:sticky looks up
            // "modifier.melded.sticky".
            tooltip.add(Component.translatable("tooltip.melded.modifier",
                    Component.translatable("modifier." + id.getNamespace() + "." + id.getPath()), modifier.level()));
        }

        // Effective enchantment levels are computed from the stats, so a stack without stats lists
        // no enchantments.
        if (stats == null) {
            return;
        }
        for (var entry : stack.getEnchantments().entrySet()) {
            // The listed level is the one worked out from the stored level, the stack and its
            // stats, not the stored level itself.
            int level = EnchantEffectiveness.effectiveLevelForStack(entry.getKey(), entry.getIntValue(), stack, stats);
            // Excluded enchantments take effect at level 0 and are not listed.
            if (level > 0) {
                tooltip.add(Enchantment.getFullname(entry.getKey(), level));
            }
        }
    }

    /**
     * A part with no material adds no line, and the shown name comes from the render registry's
     * translation key for that material.
     */
    private static void addMaterial(List<Component> tooltip, String part, @Nullable ResourceLocation materialId) {
        if (materialId != null) {
            tooltip.add(Component.translatable("tooltip.melded." + part,
                    Component.translatable(ToolMaterialRenderRegistry.getOrDefault(materialId).translationKey())));
        }
    }

    /**
     * Whole-number values, such as a mining level, print without a decimal point.
     */
    private static void addStat(List<Component> tooltip, String stat, double value) {
        tooltip.add(Component.translatable("tooltip.melded." + stat, NUMBER.format(value)));
    }
}
