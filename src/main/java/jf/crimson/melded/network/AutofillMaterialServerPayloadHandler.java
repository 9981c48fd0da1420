/*
 * Handles an autofill request on the server's main thread. It resolves the material id through
 * ToolMaterialRegistry, then walks the player's main inventory list. Each stack the material's
 * ingredient accepts is inserted into one menu slot, which firstEmptySlot picks when the first
 * accepted stack turns up. Whatever the slot does not take stays in the inventory, and the menu's
 * changes are broadcast at the end.
 */
package jf.crimson.melded.network;

import jf.crimson.melded.material.ToolMaterialDefinition;
import jf.crimson.melded.material.ToolMaterialRegistry;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.jetbrains.annotations.Nullable;

public final class AutofillMaterialServerPayloadHandler {
    private AutofillMaterialServerPayloadHandler() {
    }

    public static void handle(AutofillMaterialPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) {
                return;
            }
            ToolMaterialDefinition material = ToolMaterialRegistry.get(packet.materialId());
            // An unknown material id ends the request with nothing moved.
            if (material == null) {
                return;
            }

            // Every accepted inventory stack goes into the one slot the first of them found, as far
            // as it fits there.
            AbstractContainerMenu menu = player.containerMenu;
            Inventory inventory = player.getInventory();
            Slot target = null;
            for (int i = 0; i < inventory.items.size(); i++) {
                ItemStack stack = inventory.getItem(i);
                if (stack.isEmpty() || !material.ingredient().test(stack)) {
                    continue;
                }
                // If no menu slot is empty and accepts the first match, the request returns before
                // anything is moved and without broadcasting.
                if (target == null && (target = firstEmptySlot(menu, inventory, stack)) == null) {
                    return;
                }
                // safeInsert returns the part that did not fit, which replaces the inventory
                // stack. For example, a slot holding up to 64, given stacks of 40 and 40, takes 40
                // and then 24, leaving 16 in the second inventory slot.
                inventory.setItem(i, target.safeInsert(stack));
            }
            menu.broadcastChanges();
        });
    }

    // The menu's own slots only; the player's inventory slots in it are the source.
    private static @Nullable Slot firstEmptySlot(AbstractContainerMenu menu, Inventory inventory, ItemStack stack) {
        for (Slot slot : menu.slots) {
            // Slots backed by the player's own inventory are skipped, so items are not moved from
            // one place in that inventory to another.
            if (slot.container != inventory && !slot.hasItem() && slot.mayPlace(stack)) {
                return slot;
            }
        }
        return null;
    }
}
