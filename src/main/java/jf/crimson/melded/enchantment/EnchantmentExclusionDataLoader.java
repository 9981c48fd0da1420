/*
 * Loads datapack JSON that maps a special modifier id to the enchantment ids it blocks, and keeps
 * the result in a static map that isExcluded reads. Each file needs a "modifier" string naming a
 * registered special modifier and an "enchantments" array of id strings. Files naming the same
 * modifier are merged, and a file that fails any check is logged and skipped without stopping the
 * others. After a load, the map is also serialized into networkJson for writeNetwork, and
 * readNetwork rebuilds the map from such a string. Both paths publish through replaceAll, which
 * swaps in immutable copies.
 */
package jf.crimson.melded.enchantment;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import jf.crimson.melded.modifier.data.ToolModifierData;
import jf.crimson.melded.modifier.data.ToolModifierEntry;
import jf.crimson.melded.modifier.registry.SpecialModifierRegistry;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.item.enchantment.Enchantment;

import org.slf4j.Logger;

public final class EnchantmentExclusionDataLoader extends SimpleJsonResourceReloadListener {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Gson GSON = new GsonBuilder().create();
    /**
     * Replaced as a whole and never changed in place, so a reader sees either the old map or the
     * new one. It starts empty, so isExcluded returns false before any load.
     */
    private static volatile Map<ResourceLocation, Set<ResourceLocation>> exclusions = Map.of();
    /**
     * An empty JSON object, which readNetwork turns into an empty map.
     */
    private static volatile String networkJson = "{}";

    public EnchantmentExclusionDataLoader() {
        // Resources are read from the melded/enchantment_exclusions folder of each datapack
        // namespace.
        super(GSON, "melded/enchantment_exclusions");
    }

    @Override
    protected void apply(Map<ResourceLocation, JsonElement> files, ResourceManager resourceManager, ProfilerFiller profiler) {
        Map<ResourceLocation, Set<ResourceLocation>> loaded = new LinkedHashMap<>();
        for (Map.Entry<ResourceLocation, JsonElement> entry : files.entrySet()) {
            try {
                // A top-level value that is not an object throws here and is caught below like any
                // other bad file.
                JsonObject json = entry.getValue().getAsJsonObject();
                ResourceLocation modifier = readRequiredLocation(json, "modifier");
                if (!SpecialModifierRegistry.contains(modifier)) {
                    throw new IllegalArgumentException("Unknown special modifier: " + modifier);
                }
                Set<ResourceLocation> enchantments = readEnchantments(json);
                // Merges with any earlier file for the same modifier; the LinkedHashSet drops
                // repeated ids and keeps first-seen order, which serialize later preserves.
                loaded.computeIfAbsent(modifier, ignored -> new LinkedHashSet<>()).addAll(enchantments);
            } catch (Exception exception) {
                LOGGER.error("Failed to load enchantment exclusion {}", entry.getKey(), exception);
            }
        }

        // Only files that passed every check reach this point, so one bad file leaves the others'
        // exclusions in effect.
        replaceAll(loaded);
        networkJson = serialize(loaded);
        LOGGER.info("Loaded {} Melded enchantment exclusion modifier entries", exclusions.size());
    }

    /**
     * True when any modifier on the tool with a level above 0 lists this enchantment. A holder
     * without a registry key is never excluded, and modifiers at level 0 or below are ignored.
     */
    public static boolean isExcluded(ToolModifierData modifiers, Holder<Enchantment> enchantment) {
        ResourceLocation enchantmentId = enchantment.unwrapKey()
                .map(ResourceKey::location)
                .orElse(null);
        if (enchantmentId == null) {
            return false;
        }

        for (ToolModifierEntry entry : modifiers.modifiers()) {
            if (entry.level() <= 0) {
                continue;
            }
            Set<ResourceLocation> excluded = exclusions.get(entry.id());
            if (excluded != null && excluded.contains(enchantmentId)) {
                return true;
            }
        }

        return false;
    }

    public static String writeNetwork() {
        return networkJson;
    }

    /**
     * Lenient where the datapack path is strict: bad keys, non-array values and non-string or
     * unparseable elements are skipped rather than rejecting an entry. The root must still be a
     * JSON object, or parsing throws.
     */
    public static void readNetwork(String serialized) {
        JsonObject root = JsonParser.parseString(serialized).getAsJsonObject();
        Map<ResourceLocation, Set<ResourceLocation>> loaded = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> entry : root.entrySet()) {
            ResourceLocation modifier = ResourceLocation.tryParse(entry.getKey());
            if (modifier == null || !entry.getValue().isJsonArray()) {
                continue;
            }
            Set<ResourceLocation> enchantments = new LinkedHashSet<>();
            for (JsonElement element : entry.getValue().getAsJsonArray()) {
                if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
                    ResourceLocation enchantment = ResourceLocation.tryParse(element.getAsString());
                    if (enchantment != null) {
                        enchantments.add(enchantment);
                    }
                }
            }
            // A modifier whose array had no usable ids is still stored, with an empty set.
            loaded.put(modifier, enchantments);
        }

        replaceAll(loaded);
        // Keeps the received text as-is, so writeNetwork returns exactly what was read.
        networkJson = serialized;
    }

    /**
     * Strict: one bad element rejects the whole file. An empty array is allowed and yields an
     * empty set.
     */
    private static Set<ResourceLocation> readEnchantments(JsonObject json) {
        JsonElement element = json.get("enchantments");
        if (element == null || !element.isJsonArray()) {
            throw new IllegalArgumentException("Missing required array 'enchantments'");
        }

        Set<ResourceLocation> enchantments = new LinkedHashSet<>();
        for (JsonElement enchantmentElement : element.getAsJsonArray()) {
            if (!enchantmentElement.isJsonPrimitive() || !enchantmentElement.getAsJsonPrimitive().isString()) {
                throw new IllegalArgumentException("Enchantment entries must be resource-location strings");
            }
            ResourceLocation enchantment = ResourceLocation.tryParse(enchantmentElement.getAsString());
            if (enchantment == null) {
                throw new IllegalArgumentException("Invalid enchantment id: " + enchantmentElement.getAsString());
            }
            enchantments.add(enchantment);
        }
        return enchantments;
    }

    /**
     * Throws when the key is absent, is not a string, or does not parse as a resource location.
     */
    public static ResourceLocation readRequiredLocation(JsonObject json, String key) {
        JsonElement element = json.get(key);
        if (element == null || !element.isJsonPrimitive() || !element.getAsJsonPrimitive().isString()) {
            throw new IllegalArgumentException("Missing required resource location '" + key + "'");
        }

        ResourceLocation value = ResourceLocation.tryParse(element.getAsString());
        if (value == null) {
            throw new IllegalArgumentException("Invalid " + key + " id: " + element.getAsString());
        }
        return value;
    }

    /**
     * Each set and the outer map are copied into immutable collections before the single volatile
     * write, so later changes to the loaded map cannot reach readers.
     */
    private static void replaceAll(Map<ResourceLocation, Set<ResourceLocation>> loaded) {
        Map<ResourceLocation, Set<ResourceLocation>> copied = new LinkedHashMap<>();
        for (Map.Entry<ResourceLocation, Set<ResourceLocation>> entry : loaded.entrySet()) {
            copied.put(entry.getKey(), Set.copyOf(entry.getValue()));
        }
        exclusions = Map.copyOf(copied);
    }

    /**
     * Works from the ordered loaded map rather than the published copy, so the JSON keeps the
     * files' iteration order.
     */
    private static String serialize(Map<ResourceLocation, Set<ResourceLocation>> loaded) {
        JsonObject root = new JsonObject();
        for (Map.Entry<ResourceLocation, Set<ResourceLocation>> entry : loaded.entrySet()) {
            JsonArray array = new JsonArray();
            for (ResourceLocation enchantment : entry.getValue()) {
                array.add(enchantment.toString());
            }
            root.add(entry.getKey().toString(), array);
        }
        return GSON.toJson(root);
    }
}
