/*
 * Holds the sticky modifier id, one that SpecialModifierRegistry accepts.
 */
package jf.crimson.melded.modifier.impl;

import net.minecraft.resources.ResourceLocation;

public final class StickyModifier {
    public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("melded", "sticky");

    private StickyModifier() {
    }
}
