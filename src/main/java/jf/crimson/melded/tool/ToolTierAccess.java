/*
 * Decides whether a player is barred from a melded tool. It first compares the head material's
 * tier with the tier the player has unlocked for that tool type, then checks the head, handle and
 * special material in turn against the player's material unlocks.
 */
package jf.crimson.melded.tool;

import java.util.Arrays;

import jf.crimson.melded.item.ModularToolMaterials;
import jf.crimson.melded.material.PlayerMaterialProgress;
import jf.crimson.melded.material.ToolMaterialDefinition;
import jf.crimson.melded.material.ToolMaterialRegistry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class ToolTierAccess {
    private ToolTierAccess() {
    }

    /**
     * True when the tool's tier is above the tier the player unlocked for its type, or one of its
     * materials needs an unlock the player lacks.
     */
    public static boolean isLocked(Player player, ItemStack stack) {
        MeldedToolType type = MeldedToolType.fromStack(stack);
        // Stacks that aren't melded tools are never locked.
        if (type == null) {
            return false;
        }
        if (ToolTierCalculator.getTier(stack) > PlayerMaterialProgress.getUnlockedTier(player, type)) {
            return true;
        }
        // Arrays.asList accepts null entries, unlike List.of, so a tool without a special part is
        // still checked; null ids are skipped below.
        for (ResourceLocation id : Arrays.asList(ModularToolMaterials.getHead(stack),
                ModularToolMaterials.getHandle(stack), ModularToolMaterials.getSpecial(stack))) {
            ToolMaterialDefinition material = id == null ? null : ToolMaterialRegistry.get(id);
            if (material != null && material.requiresUnlock() && !PlayerMaterialProgress.isMaterialUnlocked(player, id)) {
                return true;
            }
        }
        return false;
    }
}
