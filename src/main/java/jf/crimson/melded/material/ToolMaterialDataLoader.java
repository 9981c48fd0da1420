/*
 * Loads gameplay material definitions from data packs, filters and annotates them with blacklist
 * and whitelist rule files, and publishes the result both to ToolMaterialRegistry and as a JSON
 * string for syncing. On reload, apply first gathers the two rule maps, then drops or rewrites
 * each material's JSON before parsing it with parseDefinition; only materials that parse are
 * registered and serialized. readNetwork rebuilds the registry from that string, reusing
 * parseDefinition but skipping the special-modifier registry check. Both paths pass the whole
 * parsed map to ToolMaterialRegistry.replaceAll, store the JSON that writeNetwork returns, and
 * then call ToolStatsGeneration.increment().
 */
package jf.crimson.melded.material;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;
import com.mojang.serialization.JsonOps;

import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jf.crimson.melded.modifier.registry.SpecialModifierRegistry;
import jf.crimson.melded.tool.stats.ToolStatsGeneration;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.item.crafting.Ingredient;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

public final class ToolMaterialDataLoader extends SimpleJsonResourceReloadListener {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Default Gson settings, shared by the base class for reading files and by apply for writing
     * the sync string.
     */
    private static final Gson GSON = new GsonBuilder().create();
    /**
     * Holds the last published material JSON. It is volatile so a thread calling writeNetwork sees
     * the string from the latest reload or sync. It starts as an empty object, which readNetwork
     * would turn into an empty registry.
     */
    private static volatile String networkJson = "{}";

    public ToolMaterialDataLoader() {
        // The base class reads every JSON file under melded/materials and hands it to apply keyed
        // by its id, with the directory and the extension removed. For example,
        // data/ns/melded/materials/iron.json arrives as ns:iron, and rule files must name
        // materials by that id.
        super(GSON, "melded/materials");
    }

    @Override
    protected void apply(Map<ResourceLocation, JsonElement> files,
                         ResourceManager resourceManager,
                         ProfilerFiller profiler) {
        // Keeps the iteration order of files for the map handed to the registry.
        Map<ResourceLocation, ToolMaterialDefinition> loaded = new LinkedHashMap<>();
        // Both rule maps are built before the loop, because a material's fate can depend on
        // entries from any number of list files.
        Map<ResourceLocation, List<MaterialUsageRule>> blacklisted = loadMaterialRules(
                resourceManager,
                "melded/material_blacklist"
        );
        Map<ResourceLocation, List<MaterialUsageRule>> whitelisted = loadMaterialRules(
                resourceManager,
                "melded/material_whitelist"
        );
        // Collects the rewritten JSON of each material that parsed, keyed by its id string; after
        // the loop this becomes networkJson.
        JsonObject serialized = new JsonObject();
        for (Map.Entry<ResourceLocation, JsonElement> entry : files.entrySet()) {
            try {
                ResourceLocation materialId = entry.getKey();
                List<MaterialUsageRule> blacklistRules = blacklisted.getOrDefault(materialId, List.of());
                List<MaterialUsageRule> whitelistRules = whitelisted.getOrDefault(materialId, List.of());
                // A blanket blacklist entry drops the material unless it is also whitelisted
                if (hasGlobalRule(blacklistRules) && whitelistRules.isEmpty()) {
                    // Example: a blacklist file that lists "ns:iron" as a bare string creates a
                    // global rule, so ns:iron is skipped here unless some whitelist file names it
                    // in any form, even with a part or tool limit.
                    continue;
                }

                // The deep copy keeps the added properties off the element held in files, and the
                // parsed form and the synced form start from the same rewritten object.
                JsonObject json = entry.getValue().getAsJsonObject().deepCopy();
                // Any whitelist entry forces requires_unlock to false, overriding what the
                // material file declared.
                if (!whitelistRules.isEmpty()) json.addProperty("requires_unlock", false);
                // Rules from the list files replace a usage_whitelist or usage_blacklist array in
                // the material file; with no rules the file's own array is kept. A material that
                // was globally blacklisted but whitelisted still carries that global rule, written
                // as an empty object.
                writeUsageRules(json, "usage_whitelist", whitelistRules);
                writeUsageRules(json, "usage_blacklist", blacklistRules);
                // On the server, a special_modifier must also exist in SpecialModifierRegistry.
                loaded.put(materialId, parseDefinition(json, true));
                // The material is added only after parseDefinition succeeds, so the sync string
                // never contains a material the server rejected.
                serialized.add(materialId.toString(), json.deepCopy());
            } catch (Exception exception) {
                // A failure drops only this material, and the loop continues with the rest.
                LOGGER.error("Failed to load Melded material {}", entry.getKey(), exception);
            }
        }
        ToolMaterialRegistry.replaceAll(loaded);
        // networkJson is assigned once, after the loop, so writeNetwork never returns a partly
        // built set.
        networkJson = GSON.toJson(serialized);
        ToolStatsGeneration.increment();
        LOGGER.info("Loaded {} Melded gameplay materials", loaded.size());
    }

    private static Map<ResourceLocation, List<MaterialUsageRule>> loadMaterialRules(ResourceManager resourceManager,
                                                                                   String directory) {
        // Merges every .json file under directory, across all namespaces, into one map from
        // material id to the rules that name it. Several entries for one material, even from
        // different files, collect in the same list.
        Map<ResourceLocation, List<MaterialUsageRule>> rules = new LinkedHashMap<>();

        Map<ResourceLocation, Resource> resources = resourceManager.listResources(
                directory,
                id -> id.getPath().endsWith(".json")
        );

        for (Map.Entry<ResourceLocation, Resource> entry : resources.entrySet()) {
            // try-with-resources closes each reader even when parsing throws.
            try (Reader reader = entry.getValue().openAsReader()) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                JsonElement materialsElement = json.get("materials");
                // A file without a materials array adds nothing to the map; the error is only
                // logged.
                if (materialsElement == null || !materialsElement.isJsonArray()) {
                    throw new IllegalArgumentException("Missing required array 'materials'");
                }
                for (JsonElement materialElement : materialsElement.getAsJsonArray()) {
                    ResourceLocation materialId;
                    MaterialUsageRule rule;
                    // A bare string gives a rule with no part and no tool, which hasGlobalRule
                    // treats as covering every use of the material.
                    if (materialElement.isJsonPrimitive() && materialElement.getAsJsonPrimitive().isString()) {
                        materialId = parseResourceLocation(materialElement.getAsString(), "material");
                        rule = new MaterialUsageRule(null, null);
                    } else if (materialElement.isJsonObject()) {
                        JsonObject ruleJson = materialElement.getAsJsonObject();
                        materialId = parseRequiredResourceLocation(ruleJson, "material");
                        rule = new MaterialUsageRule(
                                parseOptionalPart(ruleJson),
                                parseOptionalResourceLocation(ruleJson, "tool")
                        );
                    } else {
                        throw new IllegalArgumentException("Material entries must be resource-location strings or objects");
                    }

                    // Rules are appended as each entry parses, so entries before a malformed one
                    // in the same array stay recorded even though the file's error is logged.
                    rules.computeIfAbsent(materialId, ignored -> new ArrayList<>()).add(rule);
                }
            } catch (Exception exception) {
                // Errors are handled per file, so the other list files still load.
                LOGGER.error("Failed to load Melded material list {}", entry.getKey(), exception);
            }
        }

        // The lists and the map are copied into unmodifiable forms. Map.copyOf does not keep
        // insertion order, which the lookups by material id do not need.
        Map<ResourceLocation, List<MaterialUsageRule>> copied = new LinkedHashMap<>();
        for (Map.Entry<ResourceLocation, List<MaterialUsageRule>> entry : rules.entrySet()) {
            copied.put(entry.getKey(), List.copyOf(entry.getValue()));
        }
        return Map.copyOf(copied);
    }

    /**
     * Returns the JSON published by the last apply or readNetwork, or "{}" before either has run.
     */
    public static String writeNetwork() {
        return networkJson;
    }

    public static void readNetwork(String serialized) {
        // A root that is not a JSON object throws here, before the registry is touched.
        JsonObject root = JsonParser.parseString(serialized).getAsJsonObject();
        Map<ResourceLocation, ToolMaterialDefinition> loaded = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> entry : root.entrySet()) {
            ResourceLocation id = ResourceLocation.tryParse(entry.getKey());
            // Keys that are not valid ids are skipped without logging.
            if (id == null) continue;
            try {
                // Passing false skips the SpecialModifierRegistry lookup, so a special_modifier
                // here only needs to be a well-formed id.
                loaded.put(id, parseDefinition(entry.getValue().getAsJsonObject(), false));
            } catch (Exception exception) {
                LOGGER.error("Failed to load synchronized Melded material {}", id, exception);
            }
        }
        ToolMaterialRegistry.replaceAll(loaded);
        // Stores the received text as is, so writeNetwork afterwards returns it unchanged,
        // including any entries that failed to parse above.
        networkJson = serialized;
        ToolStatsGeneration.increment();
    }

    /**
     * Builds one ToolMaterialDefinition, throwing on the first problem; both callers catch the
     * exception and drop the material. Checks run in field order, and the rules that link fields
     * run last, after every field is read.
     */
    private static ToolMaterialDefinition parseDefinition(JsonObject json,
                                                          boolean validateModifier) {
        Ingredient ingredient = parseIngredient(json);
        List<Ingredient> includedIngredients = parseIngredientList(json, "include");
        @Nullable Ingredient repairIngredient = parseOptionalIngredient(json, "repair_ingredient");
        List<Ingredient> excludedIngredients = parseIngredientList(json, "exclude");
        int tier = readRequiredTier(json);

        // getAsJsonObject returns null when the key is absent, which gives an empty override map;
        // a value that is not an object throws.
        Map<ResourceLocation, ToolCostOverride> overrides = parseOverrides(json.getAsJsonObject("tool_cost_overrides"));
        MaterialCostMultipliers costMultipliers = parseCostMultipliers(json);
        boolean allowHead = readOptionalBoolean(json, "allow_head", true);
        boolean allowSpecial = readOptionalBoolean(json, "allow_special", true);
        boolean allowHandle = readOptionalBoolean(json, "allow_handle", true);
        boolean requiresUnlock = readOptionalBoolean(json, "requires_unlock", false);
        List<MaterialUsageRule> usageWhitelist = parseUsageRules(json, "usage_whitelist");
        List<MaterialUsageRule> usageBlacklist = parseUsageRules(json, "usage_blacklist");
        // stats is required only when the head or the handle part is allowed; the special part
        // reads no stats here.
        JsonObject statsJson = json.getAsJsonObject("stats");
        MaterialHeadStats headStats;
        if (allowHead) {
            if (statsJson == null) {
                throw new IllegalArgumentException("Missing required object 'stats'");
            }
            headStats = parseHeadStats(statsJson.getAsJsonObject("head"));
        } else {
            // A disallowed head gets fixed placeholder stats and no JSON is read, so stats.head
            // may be missing.
            headStats = new MaterialHeadStats(1, 0, 0.0, 0.0);
        }
        MaterialHandleStats handleStats;
        if (allowHandle) {
            if (statsJson == null) {
                throw new IllegalArgumentException("Missing required object 'stats'");
            }
            handleStats = parseHandleStats(statsJson.getAsJsonObject("handle"));
        } else {
            // The same applies to a disallowed handle, which gets placeholder stats of its own.
            handleStats = new MaterialHandleStats(1.0, 0, 0.0, 0.0, 1.0);
        }
        MaterialRepairStats repairStats = parseRepairStats(json.getAsJsonObject("repair_percent"));

        ResourceLocation specialModifier = null;
        int headModifierLevel = 0;
        int specialModifierLevel = 0;
        int handleModifierLevel = 0;
        // special_modifier is optional, but when present it must be a string that parses as an id.
        if (json.has("special_modifier")) {
            JsonElement modifierElement = json.get("special_modifier");
            if (!modifierElement.isJsonPrimitive() || !modifierElement.getAsJsonPrimitive().isString()) {
                throw new IllegalArgumentException("'special_modifier' must be a resource-location string");
            }
            specialModifier = ResourceLocation.tryParse(modifierElement.getAsString());
            if (specialModifier == null) {
                throw new IllegalArgumentException("Invalid special modifier: " + modifierElement.getAsString());
            }
            if (validateModifier && !SpecialModifierRegistry.contains(specialModifier)) {
                throw new IllegalArgumentException("Unknown special modifier: " + specialModifier);
            }
        }

        // modifier_levels is optional, and each level that is missing stays 0.
        JsonObject modifierLevelsJson = json.getAsJsonObject("modifier_levels");
        if (modifierLevelsJson != null) {
            headModifierLevel = readOptionalModifierLevel(modifierLevelsJson, "head");
            specialModifierLevel = readOptionalModifierLevel(modifierLevelsJson, "special");
            handleModifierLevel = readOptionalModifierLevel(modifierLevelsJson, "handle");
        }

        // Any positive level needs a special_modifier, and a part turned off by its allow flag may
        // not have a positive level. Example: allow_handle false with modifier_levels.handle 1 is
        // rejected, while level 0 is accepted.
        if (specialModifier == null && (headModifierLevel > 0 || specialModifierLevel > 0 || handleModifierLevel > 0)) {
            throw new IllegalArgumentException("Modifier levels cannot be specified without 'special_modifier'");
        }
        if (!allowHead && headModifierLevel > 0) {
            throw new IllegalArgumentException("Head modifier level cannot be positive when 'allow_head' is false");
        }
        if (!allowSpecial && specialModifierLevel > 0) {
            throw new IllegalArgumentException("Special modifier level cannot be positive when 'allow_special' is false");
        }
        if (!allowHandle && handleModifierLevel > 0) {
            throw new IllegalArgumentException("Handle modifier level cannot be positive when 'allow_handle' is false");
        }

        return new ToolMaterialDefinition(
                ingredient,
                includedIngredients,
                repairIngredient,
                excludedIngredients,
                tier,
                overrides,
                costMultipliers,
                headStats,
                handleStats,
                repairStats,
                specialModifier,
                headModifierLevel,
                specialModifierLevel,
                handleModifierLevel,
                requiresUnlock,
                allowHead,
                allowSpecial,
                allowHandle,
                usageWhitelist,
                usageBlacklist
        );
    }

    /**
     * cost_multiplier sets the default for all three parts, and cost_multipliers overrides single
     * parts. Example: cost_multiplier 2 with cost_multipliers {head: 0.5} gives head 0.5, special
     * 2 and handle 2. The record constructor then rejects a value that is zero, negative or not
     * finite.
     */
    private static MaterialCostMultipliers parseCostMultipliers(JsonObject json) {
        double defaultMultiplier = readOptionalDouble(json, "cost_multiplier", 1.0);
        JsonObject partMultipliers = json.getAsJsonObject("cost_multipliers");
        if (partMultipliers == null) {
            return new MaterialCostMultipliers(defaultMultiplier, defaultMultiplier, defaultMultiplier);
        }

        return new MaterialCostMultipliers(
                readOptionalDouble(partMultipliers, "head", defaultMultiplier),
                readOptionalDouble(partMultipliers, "special", defaultMultiplier),
                readOptionalDouble(partMultipliers, "handle", defaultMultiplier)
        );
    }

    /**
     * True if any rule has neither a part nor a tool, which is the form a bare string entry in a
     * list file produces.
     */
    private static boolean hasGlobalRule(List<MaterialUsageRule> rules) {
        for (MaterialUsageRule rule : rules) {
            if (rule.part() == null && rule.tool() == null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Writes the rules in the format parseUsageRules reads: the part as its lowercased enum name,
     * which parseOptionalPart accepts, and the tool as its id string. Absent fields are left out,
     * so a global rule becomes {}. An empty list writes nothing, leaving any existing array under
     * key.
     */
    private static void writeUsageRules(JsonObject json, String key, List<MaterialUsageRule> rules) {
        if (rules.isEmpty()) return;

        JsonArray array = new JsonArray();
        for (MaterialUsageRule rule : rules) {
            JsonObject ruleJson = new JsonObject();
            if (rule.part() != null) ruleJson.addProperty("part", rule.part().name().toLowerCase(Locale.ROOT));
            if (rule.tool() != null) ruleJson.addProperty("tool", rule.tool().toString());
            array.add(ruleJson);
        }
        json.add(key, array);
    }

    /**
     * Unlike list files, these arrays accept only objects. An absent or null key gives an empty
     * list, and the result is unmodifiable.
     */
    private static List<MaterialUsageRule> parseUsageRules(JsonObject json, String key) {
        JsonElement element = json.get(key);
        if (element == null || element.isJsonNull()) return List.of();
        if (!element.isJsonArray()) throw new IllegalArgumentException("'" + key + "' must be an array");

        List<MaterialUsageRule> rules = new ArrayList<>();
        for (JsonElement ruleElement : element.getAsJsonArray()) {
            if (!ruleElement.isJsonObject()) throw new IllegalArgumentException("Entries in '" + key + "' must be objects");
            JsonObject ruleJson = ruleElement.getAsJsonObject();
            rules.add(new MaterialUsageRule(
                    parseOptionalPart(ruleJson),
                    parseOptionalResourceLocation(ruleJson, "tool")
            ));
        }
        return List.copyOf(rules);
    }

    /**
     * Returns null, meaning any part, when part is absent or JSON null. Matching is exact and
     * case-sensitive, so "Head" is rejected.
     */
    private static ToolPartType parseOptionalPart(JsonObject json) {
        JsonElement element = json.get("part");
        if (element == null || element.isJsonNull()) return null;
        if (!element.isJsonPrimitive() || !element.getAsJsonPrimitive().isString()) {
            throw new IllegalArgumentException("'part' must be 'head', 'special', or 'handle'");
        }
        return switch (element.getAsString()) {
            case "head" -> ToolPartType.HEAD;
            case "special" -> ToolPartType.SPECIAL;
            case "handle" -> ToolPartType.HANDLE;
            default -> throw new IllegalArgumentException("Invalid part '" + element.getAsString()
                    + "'; expected 'head', 'special', or 'handle'");
        };
    }

    /**
     * An absent key and an explicit null both return null; a present value must be a string that
     * tryParse accepts.
     */
    private static @Nullable ResourceLocation parseOptionalResourceLocation(JsonObject json, String key) {
        JsonElement element = json.get(key);
        if (element == null || element.isJsonNull()) return null;
        if (!element.isJsonPrimitive() || !element.getAsJsonPrimitive().isString()) {
            throw new IllegalArgumentException("'" + key + "' must be a resource-location string");
        }
        return parseResourceLocation(element.getAsString(), key);
    }

    /**
     * Same as the optional form, but null becomes an error.
     */
    private static ResourceLocation parseRequiredResourceLocation(JsonObject json, String key) {
        ResourceLocation value = parseOptionalResourceLocation(json, key);
        if (value == null) throw new IllegalArgumentException("Missing required resource location '" + key + "'");
        return value;
    }

    private static ResourceLocation parseResourceLocation(String value, String key) {
        // tryParse returns null instead of throwing on a malformed id, and that null is turned
        // into a message that names the field.
        ResourceLocation id = ResourceLocation.tryParse(value);
        if (id == null) throw new IllegalArgumentException("Invalid " + key + " id: " + value);
        return id;
    }

    /**
     * Codec errors throw from getOrThrow and fail the whole material.
     */
    private static @Nullable Ingredient parseOptionalIngredient(JsonObject json, String key) {
        JsonElement element = json.get(key);
        if (element == null || element.isJsonNull()) return null;
        return Ingredient.CODEC.parse(JsonOps.INSTANCE, element).getOrThrow();
    }

    /**
     * An absent key gives 0. An explicit null counts as present but is not a number, so it throws,
     * unlike part and tool where null means absent. Zero is allowed and negatives are rejected.
     */
    private static int readOptionalModifierLevel(JsonObject object, String key) {
        if (!object.has(key)) return 0;
        JsonElement element = object.get(key);
        if (!element.isJsonPrimitive() || !element.getAsJsonPrimitive().isNumber()) {
            throw new IllegalArgumentException("Modifier level '" + key + "' must be an integer");
        }
        int value = element.getAsInt();
        if (value < 0) {
            throw new IllegalArgumentException("Modifier level '" + key + "' cannot be negative");
        }
        return value;
    }

    /**
     * An absent key gives defaultValue; an explicit null or any non-boolean throws.
     */
    private static boolean readOptionalBoolean(JsonObject object, String key, boolean defaultValue) {
        if (!object.has(key)) return defaultValue;
        JsonElement element = object.get(key);
        if (!element.isJsonPrimitive() || !element.getAsJsonPrimitive().isBoolean()) {
            throw new IllegalArgumentException("'" + key + "' must be a boolean");
        }
        return element.getAsBoolean();
    }

    /**
     * A missing repair_percent uses MaterialRepairStats.DEFAULT. Otherwise each missing part falls
     * back to DEFAULT's value for that part, so {head: 50} changes only the head.
     */
    private static MaterialRepairStats parseRepairStats(@Nullable JsonObject json) {
        if (json == null) {
            return MaterialRepairStats.DEFAULT;
        }
        return new MaterialRepairStats(
                readOptionalDouble(json, "head", MaterialRepairStats.DEFAULT.headPercent()),
                readOptionalDouble(json, "special", MaterialRepairStats.DEFAULT.specialPercent()),
                readOptionalDouble(json, "handle", MaterialRepairStats.DEFAULT.handlePercent())
        );
    }

    /**
     * The tier must be present, numeric, and between 1 and 5 inclusive; 0 and 6 are both rejected.
     */
    private static int readRequiredTier(JsonObject json) {
        if (!json.has("tier")) {
            throw new IllegalArgumentException("Missing required integer 'tier'");
        }
        JsonElement tierElement = json.get("tier");
        if (!tierElement.isJsonPrimitive() || !tierElement.getAsJsonPrimitive().isNumber()) {
            throw new IllegalArgumentException("'tier' must be an integer");
        }
        int tier = tierElement.getAsInt();
        if (tier < 1 || tier > 5) {
            throw new IllegalArgumentException("'tier' must be between 1 and 5");
        }
        return tier;
    }

    /**
     * An absent or null key gives an empty list. Each element goes through the ingredient codec,
     * and one bad element fails the whole material.
     */
    private static List<Ingredient> parseIngredientList(JsonObject json, String key) {
        JsonElement element = json.get(key);
        if (element == null || element.isJsonNull()) {
            return List.of();
        }
        if (!element.isJsonArray()) {
            throw new IllegalArgumentException("'" + key + "' must be an array of ingredients");
        }
        List<Ingredient> ingredients = new ArrayList<>();
        for (JsonElement ingredientElement : element.getAsJsonArray()) {
            Ingredient ingredient = Ingredient.CODEC.parse(JsonOps.INSTANCE, ingredientElement).getOrThrow();
            ingredients.add(ingredient);
        }
        return List.copyOf(ingredients);
    }

    /**
     * Only a missing key is reported here; any other invalid value fails inside the codec.
     */
    private static Ingredient parseIngredient(JsonObject json) {
        JsonElement ingredientJson = json.get("ingredient");
        if (ingredientJson == null) {
            throw new IllegalArgumentException("Missing required field 'ingredient'");
        }
        return Ingredient.CODEC.parse(JsonOps.INSTANCE, ingredientJson).getOrThrow();
    }

    /**
     * durability, mining_level and attack_damage_modifier are required and crit_chance_modifier
     * defaults to 0.0. No ranges are checked.
     */
    private static MaterialHeadStats parseHeadStats(@Nullable JsonObject json) {
        if (json == null) {
            throw new IllegalArgumentException("Missing required object 'stats.head'");
        }
        return new MaterialHeadStats(
                readRequiredInt(json, "durability"),
                readRequiredInt(json, "mining_level"),
                readRequiredDouble(json, "attack_damage_modifier"),
                readOptionalDouble(json, "crit_chance_modifier", 0.0)
        );
    }

    /**
     * All five handle fields are required, and no ranges are checked.
     */
    private static MaterialHandleStats parseHandleStats(@Nullable JsonObject json) {
        if (json == null) {
            throw new IllegalArgumentException("Missing required object 'stats.handle'");
        }
        return new MaterialHandleStats(
                readRequiredDouble(json, "durability_multiplier"),
                readRequiredInt(json, "enchantability_modifier"),
                readRequiredDouble(json, "reach_modifier"),
                readRequiredDouble(json, "attack_speed_modifier"),
                readRequiredDouble(json, "mining_speed_multiplier")
        );
    }

    /**
     * Keys use ResourceLocation.parse, which throws on a malformed key instead of returning null
     * as tryParse does elsewhere; that exception fails the material like any other. Each part
     * count may be left out, which leaves null in that slot of ToolCostOverride.
     */
    private static Map<ResourceLocation, ToolCostOverride> parseOverrides(@Nullable JsonObject overridesJson) {
        if (overridesJson == null) return Map.of();

        Map<ResourceLocation, ToolCostOverride> overrides = new HashMap<>();
        for (Map.Entry<String, JsonElement> entry : overridesJson.entrySet()) {
            ResourceLocation toolId = ResourceLocation.parse(entry.getKey());
            if (!entry.getValue().isJsonObject()) {
                throw new IllegalArgumentException("Tool cost override for '" + entry.getKey() + "' must be an object");
            }

            JsonObject counts = entry.getValue().getAsJsonObject();
            overrides.put(toolId, new ToolCostOverride(
                    readOptionalCount(counts, "head"),
                    readOptionalCount(counts, "special"),
                    readOptionalCount(counts, "handle")
            ));
        }

        return Map.copyOf(overrides);
    }

    /**
     * Absence returns null rather than 0, which keeps an unset count apart from an explicit zero.
     * Zero is accepted and negatives are rejected.
     */
    private static @Nullable Integer readOptionalCount(JsonObject object, String key) {
        if (!object.has(key)) {
            return null;
        }
        JsonElement element = object.get(key);
        if (!element.isJsonPrimitive() || !element.getAsJsonPrimitive().isNumber()) {
            throw new IllegalArgumentException("Override '" + key + "' must be an integer");
        }
        int value = element.getAsInt();
        if (value < 0) {
            throw new IllegalArgumentException("Override '" + key + "' cannot be negative");
        }
        return value;
    }

    /**
     * There is no range check here, unlike readRequiredTier and readOptionalCount.
     */
    private static int readRequiredInt(JsonObject object, String key) {
        if (!object.has(key)) {
            throw new IllegalArgumentException("Missing required integer '" + key + "'");
        }
        JsonElement element = object.get(key);
        if (!element.isJsonPrimitive() || !element.getAsJsonPrimitive().isNumber()) {
            throw new IllegalArgumentException("'" + key + "' must be an integer");
        }
        return element.getAsInt();
    }

    /**
     * A missing key and a non-numeric value get different messages, so a data pack author can tell
     * them apart.
     */
    private static double readRequiredDouble(JsonObject object, String key) {
        if (!object.has(key)) {
            throw new IllegalArgumentException("Missing required number '" + key + "'");
        }
        JsonElement element = object.get(key);
        if (!element.isJsonPrimitive() || !element.getAsJsonPrimitive().isNumber()) {
            throw new IllegalArgumentException("'" + key + "' must be a number");
        }
        return element.getAsDouble();
    }

    /**
     * An absent key gives defaultValue, but an explicit null throws because it is not a number.
     */
    private static double readOptionalDouble(JsonObject object, String key, double defaultValue) {
        if (!object.has(key)) {
            return defaultValue;
        }
        JsonElement element = object.get(key);
        if (!element.isJsonPrimitive() || !element.getAsJsonPrimitive().isNumber()) {
            throw new IllegalArgumentException("'" + key + "' must be a number");
        }
        return element.getAsDouble();
    }
}
