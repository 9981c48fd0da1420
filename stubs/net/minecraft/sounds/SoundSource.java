// Stand-in for Minecraft 1.21.1 (host); only what melded calls.
package net.minecraft.sounds;

public enum SoundSource {
    BLOCKS,
    NEUTRAL,
    PLAYERS
}
