package jf.crimson.melded.client.material;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * Render info per material id, filled on the client by ToolMaterialRenderLoader. A material
 * without an entry (always so on a dedicated server) gets the defaults named after its id.
 */
public final class ToolMaterialRenderRegistry {
    private static final ToolMaterialRenderInfo UNKNOWN = new ToolMaterialRenderInfo(
            ResourceLocation.fromNamespaceAndPath("melded", "item/palettes/base"), "material.melded.unknown");
    private static volatile Map<ResourceLocation, ToolMaterialRenderInfo> materials = Map.of();

    private ToolMaterialRenderRegistry() {
    }

    public static void replaceAll(Map<ResourceLocation, ToolMaterialRenderInfo> loaded) {
        materials = Map.copyOf(loaded);
    }

    public static Map<ResourceLocation, ToolMaterialRenderInfo> materials() {
        return materials;
    }

    public static ToolMaterialRenderInfo getOrDefault(@Nullable ResourceLocation materialId) {
        if (materialId == null) {
            return UNKNOWN;
        }
        ToolMaterialRenderInfo info = materials.get(materialId);
        return info != null ? info : defaults(materialId);
    }

    /**
     * melded:iron gives palette melded:item/palettes/iron and key material.melded.iron.
     */
    static ToolMaterialRenderInfo defaults(ResourceLocation materialId) {
        return new ToolMaterialRenderInfo(
                materialId.withPrefix("item/palettes/"),
                "material." + materialId.getNamespace() + "." + materialId.getPath().replace('/', '.'));
    }
}
