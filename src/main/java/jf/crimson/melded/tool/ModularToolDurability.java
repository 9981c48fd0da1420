package jf.crimson.melded.tool;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** Wear for melded tools: a tool at its max damage is broken but stays in the inventory. */
public final class ModularToolDurability {
    private ModularToolDurability() {
    }

    public static boolean isBroken(ItemStack stack) {
        return stack.getMaxDamage() > 0 && stack.getDamageValue() >= stack.getMaxDamage();
    }

    public static void damage(ItemStack stack, int amount, LivingEntity entity) {
        if (amount <= 0 || isBroken(stack) || entity instanceof Player player && player.isCreative()) {
            return;
        }
        stack.setDamageValue(Math.min(stack.getMaxDamage(), stack.getDamageValue() + amount));
    }
}
