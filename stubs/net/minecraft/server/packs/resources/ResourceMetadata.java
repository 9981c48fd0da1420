// Stand-in for Minecraft 1.21.1 (host); only what melded calls.
package net.minecraft.server.packs.resources;

public final class ResourceMetadata {
    public static final ResourceMetadata EMPTY = new ResourceMetadata();
}
