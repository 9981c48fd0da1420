// Stand-in for Minecraft 1.21.1 (host); only what melded calls.
package net.minecraft.server.packs.resources;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.mojang.logging.LogUtils;

import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.FileToIdConverter;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.profiling.ProfilerFiller;

/** Hands apply each "<namespace>/<directory>/**.json" (as namespace:sub/path) that parses. */
public abstract class SimpleJsonResourceReloadListener implements PreparableReloadListener {
    private final Gson gson;
    private final String directory;

    protected SimpleJsonResourceReloadListener(Gson gson, String directory) {
        this.gson = gson;
        this.directory = directory;
    }

    protected abstract void apply(Map<ResourceLocation, JsonElement> files, ResourceManager resourceManager, ProfilerFiller profiler);

    @Override
    public void reload(ResourceManager manager) {
        Map<ResourceLocation, JsonElement> files = new HashMap<>();
        FileToIdConverter converter = FileToIdConverter.json(directory);
        converter.listMatchingResources(manager).forEach((file, resource) -> {
            ResourceLocation id = converter.fileToId(file);
            try (Reader reader = resource.openAsReader()) {
                files.put(id, gson.fromJson(reader, JsonElement.class));
            } catch (Exception exception) {
                LogUtils.getLogger().error("Couldn't parse data file {} from {}", id, file, exception);
            }
        });
        // Prepare and apply run back to back on the calling thread with an inactive profiler; the
        // game prepares off-thread.
        apply(files, manager, ProfilerFiller.INACTIVE);
    }
}
