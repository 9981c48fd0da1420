/*
 * Derives a tool's special modifiers from the materials filling its parts. Each material's special
 * modifier counts at the level that material sets for the part it fills, and levels for the same
 * id add up. The map keeps the order in which ids were first seen, so entries follow head, handle,
 * then special.
 */
package jf.crimson.melded.modifier.data;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jf.crimson.melded.material.ToolMaterialDefinition;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

public final class ToolModifierCalculator {
    private ToolModifierCalculator() {
    }

    /** Each material's special modifier at its level for the part it fills, summed per id. */
    public static ToolModifierData calculate(ToolMaterialDefinition head, ToolMaterialDefinition handle,
                                             @Nullable ToolMaterialDefinition special) {
        Map<ResourceLocation, Integer> levels = new LinkedHashMap<>();
        add(levels, head, head.headModifierLevel());
        add(levels, handle, handle.handleModifierLevel());
        if (special != null) {
            add(levels, special, special.specialModifierLevel());
        }
        List<ToolModifierEntry> entries = new ArrayList<>();
        levels.forEach((id, level) -> entries.add(new ToolModifierEntry(id, level)));
        // No entries returns the shared EMPTY instead of a new empty list.
        return entries.isEmpty() ? ToolModifierData.EMPTY : new ToolModifierData(List.copyOf(entries));
    }

    private static void add(Map<ResourceLocation, Integer> levels, ToolMaterialDefinition material, int level) {
        // A material with no modifier, or with a level of 0 or below for this part, adds nothing.
        // A head at level 2 and a handle at level 1 with the same id give one entry at level 3.
        if (material.specialModifier() != null && level > 0) {
            levels.merge(material.specialModifier(), level, Integer::sum);
        }
    }
}
