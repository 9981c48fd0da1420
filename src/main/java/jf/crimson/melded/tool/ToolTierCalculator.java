/*
 * Derives a melded tool's tier from its head material alone: a missing head, or a head id that
 * ToolMaterialRegistry doesn't know, gives tier 0.
 */
package jf.crimson.melded.tool;

import jf.crimson.melded.item.ModularToolMaterials;
import jf.crimson.melded.material.ToolMaterialDefinition;
import jf.crimson.melded.material.ToolMaterialRegistry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public final class ToolTierCalculator {
    private ToolTierCalculator() {
    }

    /** The head material's tier, or 0 without a known head. */
    public static int getTier(ItemStack stack) {
        ResourceLocation head = ModularToolMaterials.getHead(stack);
        ToolMaterialDefinition definition = head == null ? null : ToolMaterialRegistry.get(head);
        return definition == null ? 0 : definition.tier();
    }
}
