/*
 * Reads each tool definition JSON from the datapack folder into a ToolDefinition and publishes the
 * set to ToolDefinitionRegistry. It also keeps the accepted JSON as one object keyed by file id,
 * which clients receive. On the client, readNetwork runs that object through the same parse step
 * and replaces the registry the same way. Both paths bump ToolStatsGeneration after replacing, so
 * stats built from older definitions read as stale.
 */
package jf.crimson.melded.tool;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import jf.crimson.melded.tool.stats.ToolStatsGeneration;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;

import org.slf4j.Logger;

/**
 * Loads "melded/tool_definitions/<tool>.json"; the file id is the tool type id (melded:pickaxe).
 * Clients get the accepted definitions through writeNetwork/readNetwork, as with materials.
 */
public final class ToolDefinitionDataLoader extends SimpleJsonResourceReloadListener {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Gson GSON = new GsonBuilder().create();
    /**
     * Starts as an empty object so writeNetwork returns valid JSON before the first reload;
     * volatile so a value written on one thread is seen by readers on another.
     */
    private static volatile String networkJson = "{}";

    public ToolDefinitionDataLoader() {
        super(GSON, "melded/tool_definitions");
    }

    @Override
    protected void apply(Map<ResourceLocation, JsonElement> files, ResourceManager resourceManager, ProfilerFiller profiler) {
        Map<ResourceLocation, ToolDefinition> loaded = new LinkedHashMap<>();
        JsonObject serialized = new JsonObject();
        // A file that isn't an object or lacks a numeric field is logged and left out of both the
        // registry and the synced JSON, and the remaining files still load.
        for (Map.Entry<ResourceLocation, JsonElement> entry : files.entrySet()) {
            try {
                JsonObject json = entry.getValue().getAsJsonObject();
                loaded.put(entry.getKey(), parse(json));
                // The accepted JSON itself is copied into the sync object, so clients parse the
                // same fields the server did.
                serialized.add(entry.getKey().toString(), json.deepCopy());
            } catch (Exception exception) {
                LOGGER.error("Failed to load Melded tool definition {}", entry.getKey(), exception);
            }
        }
        // The registry is replaced even when nothing loaded, so definitions whose files are gone
        // are dropped rather than kept.
        ToolDefinitionRegistry.replaceAll(loaded);
        networkJson = GSON.toJson(serialized);
        ToolStatsGeneration.increment();
        LOGGER.info("Loaded {} Melded tool definitions", loaded.size());
    }

    public static String writeNetwork() {
        return networkJson;
    }

    public static void readNetwork(String serialized) {
        JsonObject root = JsonParser.parseString(serialized).getAsJsonObject();
        Map<ResourceLocation, ToolDefinition> loaded = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> entry : root.entrySet()) {
            ResourceLocation id = ResourceLocation.tryParse(entry.getKey());
            // Keys that aren't valid resource locations are skipped without a log; entries that
            // fail to parse are logged and skipped.
            if (id == null) continue;
            try {
                loaded.put(id, parse(entry.getValue().getAsJsonObject()));
            } catch (Exception exception) {
                LOGGER.error("Failed to load synchronized Melded tool definition {}", id, exception);
            }
        }
        ToolDefinitionRegistry.replaceAll(loaded);
        // Keeps the received text as is, including any entries this side failed to parse.
        networkJson = serialized;
        ToolStatsGeneration.increment();
    }

    private static ToolDefinition parse(JsonObject json) {
        return new ToolDefinition(
                number(json, "mining_speed").doubleValue(),
                number(json, "attack_damage").doubleValue(),
                number(json, "attack_speed").doubleValue(),
                number(json, "enchantability").intValue(),
                number(json, "enchant_effectiveness").doubleValue());
    }

    private static Number number(JsonObject json, String key) {
        JsonElement element = json.get(key);
        // Only JSON number primitives pass; a quoted "1.5" or a missing key throws, and the caller
        // logs the error and drops the whole file.
        if (element == null || !element.isJsonPrimitive() || !element.getAsJsonPrimitive().isNumber()) {
            throw new IllegalArgumentException("Missing required number '" + key + "'");
        }
        return element.getAsNumber();
    }
}
