package jf.crimson.melded.modifier.registry;

import java.util.Set;

import jf.crimson.melded.modifier.impl.EnchantableModifier;
import jf.crimson.melded.modifier.impl.FireproofModifier;
import jf.crimson.melded.modifier.impl.StickyModifier;

import net.minecraft.resources.ResourceLocation;

/** The special modifiers a material may name. */
public final class SpecialModifierRegistry {
    private static final Set<ResourceLocation> IDS = Set.of(
            EnchantableModifier.ID,
            FireproofModifier.ID,
            StickyModifier.ID,
            ResourceLocation.fromNamespaceAndPath("melded", "conductive"),
            ResourceLocation.fromNamespaceAndPath("melded", "unwieldy"),
            ResourceLocation.fromNamespaceAndPath("melded", "splitting"));

    private SpecialModifierRegistry() {
    }

    public static boolean contains(ResourceLocation id) {
        return IDS.contains(id);
    }
}
