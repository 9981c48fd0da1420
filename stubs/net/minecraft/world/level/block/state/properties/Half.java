// Stand-in for Minecraft 1.21.1 (host); only what melded calls.
package net.minecraft.world.level.block.state.properties;

public enum Half {
    TOP,
    BOTTOM
}
