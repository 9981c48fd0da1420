// Stand-in for Minecraft 1.21.1 (host); only what melded calls.
package net.minecraft.world.entity.player;

import java.util.Arrays;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/** Slots 0-8 hotbar, 9-35 the rest, 36-39 armor, 40 the off hand. */
public class Inventory implements Container {
    public final List<ItemStack> items = emptyList(36);
    public final List<ItemStack> armor = emptyList(4);
    public final List<ItemStack> offhand = emptyList(1);
    public final Player player;
    public int selected;

    public Inventory(Player player) {
        this.player = player;
    }

    private static List<ItemStack> emptyList(int size) {
        ItemStack[] stacks = new ItemStack[size];
        Arrays.fill(stacks, ItemStack.EMPTY);
        return Arrays.asList(stacks);
    }

    private List<ItemStack> part(int slot) {
        return slot < 36 ? items : slot < 40 ? armor : offhand;
    }

    @Override
    public ItemStack getItem(int slot) {
        return part(slot).get(slot < 36 ? slot : slot < 40 ? slot - 36 : 0);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        part(slot).set(slot < 36 ? slot : slot < 40 ? slot - 36 : 0, stack);
    }

    /** Ticks every stack, as the player's tick does; only the selected hotbar slot counts as selected. */
    public void tick() {
        for (List<ItemStack> part : List.of(items, armor, offhand)) {
            for (int slot = 0; slot < part.size(); slot++) {
                part.get(slot).inventoryTick(player.level(), player, slot, part == items && slot == selected);
            }
        }
    }

    public ItemStack getSelected() {
        return items.get(selected);
    }
}
