/*
 * Holds the fireproof modifier id; ToolModifierData sets fire resistance on tools that have it.
 */
package jf.crimson.melded.modifier.impl;

import net.minecraft.resources.ResourceLocation;

public final class FireproofModifier {
    public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("melded", "fireproof");

    private FireproofModifier() {
    }
}
