// Stand-in for Minecraft 1.21.1 (host); only what melded calls.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        return place(new BlockPlaceContext(context));
    }

    /**
     * Sets the block's placement state and posts EntityPlaceEvent (cancelling puts the old state back),
     * then uses one item unless the player is in creative.
     */
    public InteractionResult place(BlockPlaceContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        BlockState state = context.canPlace() ? block.getStateForPlacement(context) : null;
        BlockState previous = level.getBlockState(pos);
        // After setting the block, this stub plays no place sound and calls no setPlacedBy, both
        // of which the game's place does.
        if (state == null || !level.setBlock(pos, state, 11)) {
            return InteractionResult.FAIL;
        }
        Player player = context.getPlayer();
        if (NeoForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(level, pos, state, player)).isCanceled()) {
            level.setBlock(pos, previous, 11);
            return InteractionResult.FAIL;
        }
        if (player == null || !player.isCreative()) {
            context.getItemInHand().shrink(1);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
