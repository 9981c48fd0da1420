/*
 * Scans every melded/materials JSON file across the loaded resource packs and builds one
 * ToolMaterialRenderInfo per material id. The result is published to ToolMaterialRenderRegistry
 * before an immutable copy is returned. A key missing from a file falls back to the defaults
 * derived from the id. A file that fails to read or parse is logged and left out, so the registry
 * later gives that material its defaults too.
 */
package jf.crimson.melded.client.material;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import java.io.Reader;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.FileToIdConverter;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

import org.slf4j.Logger;

/**
 * Reads the client-side material render files, assets/<namespace>/melded/materials/<path>.json,
 * each naming the material <namespace>:<path>. Both keys are optional:
 * {"palette": "melded:item/palettes/iron", "translation_key": "material.melded.iron"}.
 */
public final class ToolMaterialRenderLoader {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final FileToIdConverter CONVERTER = FileToIdConverter.json("melded/materials");

    private ToolMaterialRenderLoader() {
    }

    public static Map<ResourceLocation, ToolMaterialRenderInfo> discover(ResourceManager resourceManager) {
        Map<ResourceLocation, ToolMaterialRenderInfo> loaded = new LinkedHashMap<>();
        for (Map.Entry<ResourceLocation, Resource> entry : CONVERTER.listMatchingResources(resourceManager).entrySet()) {
            // fileToId strips the folder and the .json extension. For example,
            // melded:melded/materials/iron.json becomes melded:iron.
            ResourceLocation materialId = CONVERTER.fileToId(entry.getKey());
            try (Reader reader = entry.getValue().openAsReader()) {
                // A file whose root is not a JSON object throws here and goes to the catch block.
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                ToolMaterialRenderInfo defaults = ToolMaterialRenderRegistry.defaults(materialId);
                ResourceLocation palette = json.has("palette")
                        ? ResourceLocation.parse(json.get("palette").getAsString())
                        : defaults.palette();
                String translationKey = json.has("translation_key")
                        ? json.get("translation_key").getAsString()
                        : defaults.translationKey();
                loaded.put(materialId, new ToolMaterialRenderInfo(palette, translationKey));
            } catch (Exception exception) {
                // A bad file is logged and skipped like the other loaders do.
                LOGGER.error("Failed to load Melded material render info {}", entry.getKey(), exception);
            }
        }
        // The map is published even when empty, so a reload with no files clears entries left from
        // an earlier load.
        ToolMaterialRenderRegistry.replaceAll(loaded);
        return Map.copyOf(loaded);
    }
}
