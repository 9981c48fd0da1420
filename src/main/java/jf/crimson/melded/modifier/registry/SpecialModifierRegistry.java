/*
 * Answers whether a special modifier id is one of a fixed set of six ids that a material may name.
 */
package jf.crimson.melded.modifier.registry;

import java.util.Set;

import jf.crimson.melded.modifier.event.UnwieldyModifierEvents;
import jf.crimson.melded.modifier.impl.EnchantableModifier;
import jf.crimson.melded.modifier.impl.FireproofModifier;
import jf.crimson.melded.modifier.impl.StickyModifier;
import jf.crimson.melded.modifier.state.ConductiveToolState;

import net.minecraft.resources.ResourceLocation;

/** The special modifiers a material may name. */
public final class SpecialModifierRegistry {
    /**
     * Splitting is written inline because its events class has no id constant. Set.of throws when
     * the class loads if two of these ids are equal.
     */
    private static final Set<ResourceLocation> IDS = Set.of(
            EnchantableModifier.ID,
            FireproofModifier.ID,
            StickyModifier.ID,
            ConductiveToolState.ID,
            UnwieldyModifierEvents.ID,
            ResourceLocation.fromNamespaceAndPath("melded", "splitting"));

    private SpecialModifierRegistry() {
    }

    public static boolean contains(ResourceLocation id) {
        return IDS.contains(id);
    }
}
