/*
 * Server side of a trowel line placement request. On the main thread it checks that the sender
 * holds an unbroken, unlocked trowel and has blocks to place. It then consumes the trowel session
 * for the requested start and clamps the length twice. Finally it hands the line to
 * TrowelEvents.queueLine with the packet's stair and slab settings.
 */
package jf.crimson.melded.network;

import jf.crimson.melded.event.TrowelEvents;
import jf.crimson.melded.item.ModularTrowelItem;
import jf.crimson.melded.tool.ModularToolDurability;
import jf.crimson.melded.tool.ToolTierAccess;
import jf.crimson.melded.tool.TrowelPlacement;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public final class TrowelPlaceLineServerPayloadHandler {
    private TrowelPlaceLineServerPayloadHandler() {
    }

    public static void handle(TrowelPlaceLinePacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) {
                return;
            }

            ItemStack trowel = player.getMainHandItem();
            if (!(trowel.getItem() instanceof ModularTrowelItem)
                    || ModularToolDurability.isBroken(trowel)
                    || ToolTierAccess.isLocked(player, trowel)
                    || !TrowelPlacement.hasPlaceableBlocks(player)) {
                return;
            }

            // The session is used up as soon as this returns a positive maximum, even if no block
            // turns out placeable below.
            int sessionMaximum = ModularTrowelItem.consumeServerSession(player, packet.start());
            if (sessionMaximum <= 0) {
                return;
            }

            // Clamps to between 1 and the session maximum: a request of 0 becomes 1, and 50 with a
            // maximum of 8 becomes 8.
            int requestedLength = Math.max(1, Math.min(packet.length(), sessionMaximum));
            // The placeable length can be shorter than requested; zero means nothing is queued.
            int length = TrowelPlacement.getPlaceableLength(
                    player.level(), player, packet.start(), packet.direction(),
                    requestedLength, sessionMaximum);
            if (length <= 0) {
                return;
            }

            TrowelEvents.queueLine(
                    player,
                    trowel,
                    packet.start(),
                    packet.direction(),
                    length,
                    packet.placementFace(),
                    packet.lockStairState(),
                    packet.stairFacing(),
                    packet.stairHalf(),
                    packet.lockSlabState(),
                    packet.slabType());
        });
    }
}
