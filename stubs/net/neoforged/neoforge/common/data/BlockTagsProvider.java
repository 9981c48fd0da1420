// Stand-in for NeoForge 21.1 (host); only what melded calls.
package net.neoforged.neoforge.common.data;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

import org.jetbrains.annotations.Nullable;

/** Writes each tag built in addTags to data/<tag namespace>/tags/block/<tag path>.json. */
public abstract class BlockTagsProvider implements DataProvider {
    private final PackOutput output;
    private final CompletableFuture<HolderLookup.Provider> lookupProvider;
    private final Map<TagKey<Block>, TagAppender> builders = new LinkedHashMap<>();

    /**
     * modId and existingFileHelper are dropped here; NeoForge uses the helper to check that
     * referenced tags exist.
     */
    public BlockTagsProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> lookupProvider, String modId,
            @Nullable ExistingFileHelper existingFileHelper) {
        this.output = output;
        this.lookupProvider = lookupProvider;
    }

    protected abstract void addTags(HolderLookup.Provider provider);

    protected TagAppender tag(TagKey<Block> tag) {
        return builders.computeIfAbsent(tag, ignored -> new TagAppender());
    }

    @Override
    public CompletableFuture<?> run(CachedOutput cache) {
        return lookupProvider.thenCompose(provider -> {
            builders.clear();
            addTags(provider);
            CompletableFuture<?> written = CompletableFuture.completedFuture(null);
            for (Map.Entry<TagKey<Block>, TagAppender> entry : builders.entrySet()) {
                JsonArray values = new JsonArray();
                entry.getValue().blocks.forEach(block -> values.add(BuiltInRegistries.BLOCK.getKey(block).toString()));
                JsonObject json = new JsonObject();
                json.add("values", values);
                ResourceLocation tag = entry.getKey().location();
                written = CompletableFuture.allOf(written, DataProvider.saveStable(cache, json, output.getOutputFolder()
                        .resolve("data/" + tag.getNamespace() + "/tags/block/" + tag.getPath() + ".json")));
            }
            return written;
        });
    }

    public static class TagAppender {
        private final Set<Block> blocks = new LinkedHashSet<>();

        public TagAppender add(Block... added) {
            Collections.addAll(blocks, added);
            return this;
        }
    }
}
