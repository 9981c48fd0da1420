/*
 * Reads the head, handle and special material ids from their own data components on a stack. Each
 * getter returns null when that component is absent, and the tooltip then leaves that part out.
 */
package jf.crimson.melded.item;

import jf.crimson.melded.registry.ModDataComponents;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/** The material ids a tool stack is made of. */
public final class ModularToolMaterials {
    private ModularToolMaterials() {
    }

    public static @Nullable ResourceLocation getHead(ItemStack stack) {
        return stack.get(ModDataComponents.HEAD_MATERIAL.get());
    }

    public static @Nullable ResourceLocation getHandle(ItemStack stack) {
        return stack.get(ModDataComponents.HANDLE_MATERIAL.get());
    }

    public static @Nullable ResourceLocation getSpecial(ItemStack stack) {
        return stack.get(ModDataComponents.SPECIAL_MATERIAL.get());
    }
}
