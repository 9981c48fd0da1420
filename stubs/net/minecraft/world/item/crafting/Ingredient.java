// Stand-in for Minecraft 1.21.1 (host); only what melded calls.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Accepts a stack whose item is listed or in a listed item tag. */
public final class Ingredient implements Predicate<ItemStack> {
    /** One {"item": id} or {"tag": id}, or a list of them. */
    public static final Codec<Ingredient> CODEC = (ops, json) -> {
        List<ResourceLocation> items = new ArrayList<>();
        List<TagKey<Item>> tags = new ArrayList<>();
        try {
            // NeoForge's custom ingredient types, named by a "type" key, are not read here, so
            // such an object fails in the tag branch.
            for (JsonElement entry : json.isJsonArray() ? json.getAsJsonArray().asList() : List.of(json)) {
                JsonObject object = entry.getAsJsonObject();
                if (object.has("item")) {
                    items.add(ResourceLocation.parse(object.get("item").getAsString()));
                } else {
                    tags.add(TagKey.create(Registries.ITEM, ResourceLocation.parse(object.get("tag").getAsString())));
                }
            }
        } catch (RuntimeException exception) {
            return DataResult.error(() -> "Not a valid ingredient: " + json);
        }
        return DataResult.success(new Ingredient(items, tags));
    };
    private final List<ResourceLocation> items;
    private final List<TagKey<Item>> tags;

    private Ingredient(List<ResourceLocation> items, List<TagKey<Item>> tags) {
        this.items = items;
        this.tags = tags;
    }

    @Override
    public boolean test(ItemStack stack) {
        Item item = stack.getItem();
        // An ingredient with no entries accepts nothing here, whereas the game's empty ingredient
        // accepts an empty stack.
        return !stack.isEmpty() && (items.contains(BuiltInRegistries.ITEM.getKey(item)) || tags.stream().anyMatch(tag -> tag.contains(item)));
    }
}
