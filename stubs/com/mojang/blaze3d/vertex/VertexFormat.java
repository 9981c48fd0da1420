// Stand-in for Minecraft 1.21.1 (host); only what melded calls.
package com.mojang.blaze3d.vertex;

public final class VertexFormat {
    public enum Mode {
        QUADS
    }
}
