// Stand-in for Minecraft 1.21.1 (host); only what melded calls.
package net.minecraft.core;

public interface HolderLookup<T> {
    interface RegistryLookup<T> extends HolderLookup<T> {
    }

    interface Provider {
    }
}
