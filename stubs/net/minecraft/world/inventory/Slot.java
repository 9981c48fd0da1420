// Stand-in for Minecraft 1.21.1 (host); only what melded calls.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Slot {
    public final Container container;
    private final int slot;

    public Slot(Container container, int slot, int x, int y) {
        this.container = container;
        this.slot = slot;
    }

    public ItemStack getItem() {
        return container.getItem(slot);
    }

    public boolean hasItem() {
        return !getItem().isEmpty();
    }

    public boolean mayPlace(ItemStack stack) {
        return true;
    }

    /** Puts the stack in, or onto the same item; answers what is left (the stand-in has no stack limit). */
    public ItemStack safeInsert(ItemStack stack) {
        ItemStack current = getItem();
        if (stack.isEmpty() || !mayPlace(stack) || hasItem() && !current.is(stack.getItem())) {
            return stack;
        }
        if (hasItem()) {
            current.setCount(current.getCount() + stack.getCount());
        } else {
            container.setItem(slot, stack);
        }
        return ItemStack.EMPTY;
    }
}
