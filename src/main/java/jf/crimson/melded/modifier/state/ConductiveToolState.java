package jf.crimson.melded.modifier.state;

import jf.crimson.melded.modifier.data.ToolModifierLevels;

import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;

/**
 * While a Conductive tool is held, the stack keeps the game time its holding began; what builds up
 * from then is spent by a burst.
 */
public final class ConductiveToolState {
    public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("melded", "conductive");
    private static final String HOLD_START_TAG = "melded:conductive_hold_start";

    private ConductiveToolState() {
    }

    public static boolean hasConductive(ItemStack stack) {
        return ToolModifierLevels.getLevel(stack, ID) > 0;
    }

    private static boolean isHolding(ItemStack stack) {
        return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).contains(HOLD_START_TAG);
    }

    public static void removeStateIfMissing(ItemStack stack) {
        if (!hasConductive(stack) && isHolding(stack)) {
            clear(stack);
        }
    }

    public static void startHolding(ItemStack stack, Level level) {
        // Only the first held tick sets the start; later ticks keep building on it.
        if (!isHolding(stack)) {
            CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.putLong(HOLD_START_TAG, level.getGameTime()));
        }
    }

    public static void stopHolding(ItemStack stack, Level level) {
        if (isHolding(stack)) {
            clear(stack);
        }
    }

    /** Spends the build-up: a held tool starts building again from now. */
    public static void triggerBurst(ItemStack stack, Level level) {
        if (isHolding(stack)) {
            CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.putLong(HOLD_START_TAG, level.getGameTime()));
        }
    }

    private static void clear(ItemStack stack) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.remove(HOLD_START_TAG));
    }
}
