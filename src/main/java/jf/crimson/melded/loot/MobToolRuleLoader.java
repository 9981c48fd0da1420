package jf.crimson.melded.loot;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.logging.LogUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import jf.crimson.melded.enchantment.EnchantmentExclusionDataLoader;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;

import org.slf4j.Logger;

/**
 * Loads JSON files under "melded/mob_tool_rules", one rule per file: the mob it applies to and the
 * tool type it names. A bad file is logged and skipped; each reload replaces every rule.
 */
public final class MobToolRuleLoader extends SimpleJsonResourceReloadListener {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Gson GSON = new GsonBuilder().create();
    private static volatile Map<ResourceLocation, MobToolRule> rules = Map.of();

    public MobToolRuleLoader() {
        super(GSON, "melded/mob_tool_rules");
    }

    @Override
    protected void apply(Map<ResourceLocation, JsonElement> files, ResourceManager resourceManager, ProfilerFiller profiler) {
        Map<ResourceLocation, MobToolRule> loaded = new LinkedHashMap<>();
        for (Map.Entry<ResourceLocation, JsonElement> entry : files.entrySet()) {
            try {
                JsonObject json = entry.getValue().getAsJsonObject();
                loaded.put(entry.getKey(), new MobToolRule(EnchantmentExclusionDataLoader.readRequiredLocation(json, "mob"),
                        EnchantmentExclusionDataLoader.readRequiredLocation(json, "tool")));
            } catch (Exception exception) {
                LOGGER.error("Failed to load Melded mob tool rule {}", entry.getKey(), exception);
            }
        }
        rules = Map.copyOf(loaded);
        LOGGER.info("Loaded {} Melded mob tool rules", loaded.size());
    }

    /** The rules of the last reload, keyed by file id. */
    public static Map<ResourceLocation, MobToolRule> rules() {
        return rules;
    }

    public record MobToolRule(ResourceLocation mob, ResourceLocation tool) {
    }
}
