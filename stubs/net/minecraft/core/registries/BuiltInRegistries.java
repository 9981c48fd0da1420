// Stand-in for Minecraft 1.21.1 (host); only what melded calls.
package net.minecraft.core.registries;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public final class BuiltInRegistries {
    public static final Map<ResourceLocation, Registry<?>> REGISTRIES = new LinkedHashMap<>();
    public static final Registry<Block> BLOCK = registry(Registries.BLOCK);
    public static final Registry<Item> ITEM = registry(Registries.ITEM);
    public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = registry(Registries.DATA_COMPONENT_TYPE);

    public static synchronized <T> Registry<T> registry(ResourceKey<? extends Registry<T>> key) {
        // An unknown key gets a fresh empty registry; the game's set is fixed.
        return (Registry<T>) REGISTRIES.computeIfAbsent(key.location(), ignored -> new Registry<>(key));
    }
}
