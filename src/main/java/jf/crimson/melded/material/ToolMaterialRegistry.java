/*
 * Holds the loaded materials by id in a volatile immutable map. replaceAll copies the given map,
 * so later changes to that map do not reach readers. get returns null for an unknown id.
 */
package jf.crimson.melded.material;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/** The loaded materials; replaced whole on each reload or sync. */
public final class ToolMaterialRegistry {
    private static volatile Map<ResourceLocation, ToolMaterialDefinition> materials = Map.of();

    private ToolMaterialRegistry() {
    }

    public static @Nullable ToolMaterialDefinition get(ResourceLocation id) {
        return materials.get(id);
    }

    public static void replaceAll(Map<ResourceLocation, ToolMaterialDefinition> loaded) {
        materials = Map.copyOf(loaded);
    }
}
