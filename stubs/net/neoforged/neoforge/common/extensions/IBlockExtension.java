// Stand-in for NeoForge 21.1 (host); only what melded calls.
package net.neoforged.neoforge.common.extensions;

import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.ItemAbility;

public interface IBlockExtension {
    /** The state the ability turns this one into, or null; the stand-in's blocks change under no ability. */
    default BlockState getToolModifiedState(BlockState state, UseOnContext context, ItemAbility itemAbility, boolean simulate) {
        return null;
    }
}
