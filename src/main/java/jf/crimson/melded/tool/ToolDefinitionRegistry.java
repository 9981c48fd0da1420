package jf.crimson.melded.tool;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/** Tool definitions by tool type id; replaced whole on each reload or sync. */
public final class ToolDefinitionRegistry {
    private static volatile Map<ResourceLocation, ToolDefinition> definitions = Map.of();

    private ToolDefinitionRegistry() {
    }

    public static @Nullable ToolDefinition get(ResourceLocation toolTypeId) {
        return definitions.get(toolTypeId);
    }

    public static void replaceAll(Map<ResourceLocation, ToolDefinition> loaded) {
        definitions = Map.copyOf(loaded);
    }
}
