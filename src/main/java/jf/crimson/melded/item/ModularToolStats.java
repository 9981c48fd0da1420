/*
 * Keeps a tool stack's stats component in step with the vanilla components built from it. apply
 * stores the stats, sets max damage to the durability and rebuilds the main-hand attribute
 * modifiers. applyBrokenAttributeModifiers clears those modifiers instead. Both paths go through
 * setModifiers, which writes only when the value differs and reports whether it did.
 */
package jf.crimson.melded.item;

import jf.crimson.melded.registry.ModDataComponents;
import jf.crimson.melded.tool.stats.ToolStats;

import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;

import org.jetbrains.annotations.Nullable;

public final class ModularToolStats {
    /**
     * Reuses the vanilla base attack damage and speed ids, while reach gets its own id in the
     * mod's namespace.
     */
    private static final ResourceLocation ATTACK_DAMAGE_ID = ResourceLocation.withDefaultNamespace("base_attack_damage");
    private static final ResourceLocation ATTACK_SPEED_ID = ResourceLocation.withDefaultNamespace("base_attack_speed");
    private static final ResourceLocation REACH_ID = ResourceLocation.fromNamespaceAndPath("melded", "tool_reach");

    private ModularToolStats() {
    }

    public static @Nullable ToolStats get(ItemStack stack) {
        return stack.get(ModDataComponents.TOOL_STATS.get());
    }

    /** Stores the stats, sets max damage to their durability and gives the matching attributes. */
    public static void apply(ItemStack stack, ToolStats stats) {
        stack.set(ModDataComponents.TOOL_STATS.get(), stats);
        stack.set(DataComponents.MAX_DAMAGE, stats.durability());
        applyAttributeModifiers(stack, stats);
    }

    /** Attack damage, attack speed and reach in the main hand; true when the stack changed. */
    public static boolean applyAttributeModifiers(ItemStack stack, ToolStats stats) {
        return setModifiers(stack, ItemAttributeModifiers.builder()
                .add(Attributes.ATTACK_DAMAGE, modifier(ATTACK_DAMAGE_ID, stats.attackDamage()), EquipmentSlotGroup.MAINHAND)
                .add(Attributes.ATTACK_SPEED, modifier(ATTACK_SPEED_ID, stats.attackSpeed()), EquipmentSlotGroup.MAINHAND)
                .add(Attributes.ENTITY_INTERACTION_RANGE, modifier(REACH_ID, stats.reach()), EquipmentSlotGroup.MAINHAND)
                .build());
    }

    /** A broken tool keeps no modifier that helps its holder; true when the stack changed. */
    public static boolean applyBrokenAttributeModifiers(ItemStack stack) {
        return setModifiers(stack, ItemAttributeModifiers.EMPTY);
    }

    private static AttributeModifier modifier(ResourceLocation id, double amount) {
        // ADD_VALUE adds the amount to the attribute's base, so an attack speed of -2.8 on a
        // player's base of 4.0 gives 1.2.
        return new AttributeModifier(id, amount, AttributeModifier.Operation.ADD_VALUE);
    }

    private static boolean setModifiers(ItemStack stack, ItemAttributeModifiers modifiers) {
        // A stack without the component compares unequal, so the first call always writes and
        // returns true, even when the value is EMPTY.
        if (modifiers.equals(stack.get(DataComponents.ATTRIBUTE_MODIFIERS))) {
            return false;
        }
        stack.set(DataComponents.ATTRIBUTE_MODIFIERS, modifiers);
        return true;
    }
}
