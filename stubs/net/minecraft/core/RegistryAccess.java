// Stand-in for Minecraft 1.21.1 (host); only what melded calls.
package net.minecraft.core;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

public class RegistryAccess implements HolderLookup.Provider {
    public <E> Registry<E> registryOrThrow(ResourceKey<? extends Registry<E>> key) {
        return BuiltInRegistries.registry(key);
    }
}
