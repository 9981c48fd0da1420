// Stand-in for Minecraft 1.21.1 (host); only what melded calls.
package net.minecraft.resources;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.feature.TreeFeature;

/** The datapack registries read when a server starts; here only the tree configured features. */
public final class RegistryDataLoader {
    private static final FileToIdConverter FILES = FileToIdConverter.json("worldgen/configured_feature");

    private RegistryDataLoader() {
    }

    public static void load(ResourceManager manager) {
        Registry<ConfiguredFeature<?, ?>> registry = BuiltInRegistries.registry(Registries.CONFIGURED_FEATURE);
        for (Map.Entry<ResourceLocation, Resource> file : FILES.listMatchingResources(manager).entrySet()) {
            try (Reader reader = file.getValue().openAsReader()) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                // Only minecraft:tree entries are registered, keeping their config as raw JSON;
                // the game decodes every configured feature through its codec.
                if (json.get("type").getAsString().equals("minecraft:tree")) {
                    Registry.register(registry, FILES.fileToId(file.getKey()),
                            new ConfiguredFeature<>(new TreeFeature(), json.getAsJsonObject("config")));
                }
            } catch (IOException exception) {
                throw new UncheckedIOException(exception);
            }
        }
    }
}
