// Stand-in for Minecraft 1.21.1 (host); only what melded calls.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean instabuild;
}
