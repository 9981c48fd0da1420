package jf.crimson.melded.modifier.event;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class SplittingModifierEvents {
    private SplittingModifierEvents() {
    }

    /**
     * The tool a player's hit is dealt with: the main hand.
     */
    public static ItemStack getDamageTool(Player player) {
        return player.getMainHandItem();
    }
}
