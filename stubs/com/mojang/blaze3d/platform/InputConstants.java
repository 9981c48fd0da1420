// Stand-in for Minecraft 1.21.1 (host); only what melded calls.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    public static final int KEY_J = 74;

    private InputConstants() {
    }
}
