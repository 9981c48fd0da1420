/*
 * Holds the enchantable modifier id, which SpecialModifierRegistry accepts.
 */
package jf.crimson.melded.modifier.impl;

import net.minecraft.resources.ResourceLocation;

public final class EnchantableModifier {
    public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("melded", "enchantable");

    private EnchantableModifier() {
    }
}
