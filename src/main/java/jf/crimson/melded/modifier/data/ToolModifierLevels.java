/*
 * Reads one modifier's level from a stack, giving 0 when the stack has no modifier component or
 * lacks that id.
 */
package jf.crimson.melded.modifier.data;

import jf.crimson.melded.registry.ModDataComponents;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public final class ToolModifierLevels {
    private ToolModifierLevels() {
    }

    public static int getLevel(ItemStack stack, ResourceLocation id) {
        return stack.getOrDefault(ModDataComponents.TOOL_MODIFIERS.get(), ToolModifierData.EMPTY).getLevel(id);
    }
}
