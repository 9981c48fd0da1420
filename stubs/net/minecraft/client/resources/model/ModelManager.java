// Stand-in for Minecraft 1.21.1 (host); only what melded calls.
package net.minecraft.client.resources.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.atlas.SpriteSource;
import net.minecraft.client.renderer.texture.atlas.SpriteSourceType;
import net.minecraft.resources.FileToIdConverter;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.neoforged.fml.loading.StandInLoader;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterSpriteSourceTypesEvent;
import net.neoforged.neoforge.client.event.TextureAtlasStitchedEvent;
import net.neoforged.neoforge.client.model.geometry.IGeometryBakingContext;
import net.neoforged.neoforge.client.model.geometry.IGeometryLoader;

/**
 * The model reload: runs the blocks atlas sources of atlases/blocks.json, stitches the atlas, posts
 * TextureAtlasStitchedEvent, then bakes each models/item/*.json that names a geometry "loader".
 */
public class ModelManager {
    private static final FileToIdConverter ITEM_MODELS = FileToIdConverter.json("models/item");
    private final TextureAtlas blocks = new TextureAtlas(TextureAtlas.LOCATION_BLOCKS);
    private final Map<ResourceLocation, BakedModel> models = new HashMap<>();

    public void reload(ResourceManager resourceManager) {
        Map<ResourceLocation, SpriteSourceType> sourceTypes = new HashMap<>();
        StandInLoader.postModEvent(new RegisterSpriteSourceTypesEvent(sourceTypes));
        Map<ResourceLocation, IGeometryLoader<?>> loaders = new HashMap<>();
        StandInLoader.postModEvent(new ModelEvent.RegisterGeometryLoaders(loaders));

        List<SpriteContents> sprites = new ArrayList<>();
        SpriteSource.Output output = (id, supplier) -> {
            // The loader handed over always answers null, so a supplier relying on it adds
            // nothing; the game's loader reads the image.
            SpriteContents contents = supplier.apply((name, resource) -> null);
            if (contents != null) {
                sprites.add(contents);
            }
        };
        JsonObject atlas = read(resourceManager, ResourceLocation.withDefaultNamespace("atlases/blocks.json"));
        if (atlas != null) {
            for (JsonElement source : atlas.getAsJsonArray("sources")) {
                // Only types registered through the event are known here, so the game's built-in
                // source types are skipped.
                SpriteSourceType type = sourceTypes.get(ResourceLocation.parse(source.getAsJsonObject().get("type").getAsString()));
                if (type != null) {
                    type.codec().codec().parse(JsonOps.INSTANCE, source).getOrThrow().run(resourceManager, output);
                }
            }
        }
        blocks.upload(sprites);
        StandInLoader.postModEvent(new TextureAtlasStitchedEvent(blocks));

        models.clear();
        // Fixed for every model, whereas the game's context reads these from each model's JSON.
        IGeometryBakingContext context = new IGeometryBakingContext() {
            public boolean useAmbientOcclusion() {
                return true;
            }

            public boolean useBlockLight() {
                return false;
            }

            public boolean isGui3d() {
                return false;
            }

            public ItemTransforms getTransforms() {
                return new ItemTransforms();
            }
        };
        for (ResourceLocation file : ITEM_MODELS.listMatchingResources(resourceManager).keySet()) {
            JsonObject json = read(resourceManager, file);
            IGeometryLoader<?> loader = json == null || !json.has("loader") ? null
                    : loaders.get(ResourceLocation.parse(json.get("loader").getAsString()));
            if (loader != null) {
                // A null deserialization context and baker are passed; the game supplies both.
                models.put(ITEM_MODELS.fileToId(file).withPrefix("item/"), loader.read(json, null).bake(context, null,
                        material -> blocks.getSprite(material.texture()), new ModelState() {
                        }, ItemOverrides.EMPTY));
            }
        }
    }

    public TextureAtlas getAtlas(ResourceLocation location) {
        // The location is ignored; the game can return other atlases.
        return blocks;
    }

    /** The baked model of a model file id such as melded:item/sword, or null. */
    public BakedModel getModel(ResourceLocation id) {
        return models.get(id);
    }

    private static JsonObject read(ResourceManager resourceManager, ResourceLocation file) {
        Resource resource = resourceManager.getResource(file).orElse(null);
        if (resource == null) {
            return null;
        }
        try (Reader reader = resource.openAsReader()) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (Exception exception) {
            throw new IllegalStateException("Could not read " + file, exception);
        }
    }
}
