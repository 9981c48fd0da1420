// Stand-in for Minecraft 1.21.1 (host); only what melded calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class CampfireBlock {
    /** The game's dousing effects (smoke, sound); the stand-in has none to show. */
    public static void dowse(Entity entity, Level level, BlockPos pos, BlockState state) {
    }
}
