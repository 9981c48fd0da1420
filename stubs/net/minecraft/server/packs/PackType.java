// Stand-in for Minecraft 1.21.1 (host); only what melded calls.
package net.minecraft.server.packs;

public enum PackType {
    CLIENT_RESOURCES,
    SERVER_DATA;

    public String getDirectory() {
        return this == SERVER_DATA ? "data" : "assets";
    }
}
