// Stand-in for Minecraft 1.21.1 (host); only what melded calls.
package net.minecraft.client.renderer;

public class LightTexture {
    public static final int FULL_BRIGHT = 0x00F000F0;
}
