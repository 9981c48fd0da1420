// Stand-in for Minecraft 1.21.1 (host); only what melded calls.
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {
    void reload(ResourceManager manager);
}
