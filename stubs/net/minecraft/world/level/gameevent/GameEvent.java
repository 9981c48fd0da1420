// Stand-in for Minecraft 1.21.1 (host); only what melded calls.
package net.minecraft.world.level.gameevent;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;

public class GameEvent {
    /**
     * A plain object, while Minecraft's constant is a registered holder.
     */
    public static final GameEvent BLOCK_CHANGE = new GameEvent();

    public record Context(Entity sourceEntity, BlockState affectedState) {
        public static Context of(Entity sourceEntity, BlockState affectedState) {
            return new Context(sourceEntity, affectedState);
        }
    }
}
