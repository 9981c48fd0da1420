// Stand-in for Minecraft 1.21.1 (host); only what melded calls.
package net.minecraft.world.level.block;

import net.minecraft.world.entity.Entity;

public class HoneyBlock {
    /** Client particles; the stand-in shows none. */
    public static void showJumpParticles(Entity entity) {
    }
}
