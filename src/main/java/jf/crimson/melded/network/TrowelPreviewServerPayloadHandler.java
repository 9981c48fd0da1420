/*
 * Relays a player's trowel preview to other nearby players. A deactivation is forwarded straight
 * away with length 0. An active preview is forwarded only while the sender is using a trowel with
 * a live session at that start, and its length is clamped to the session maximum. Observers
 * receive it as a TrowelPreviewSyncPacket carrying the sender's entity id.
 */
package jf.crimson.melded.network;

import jf.crimson.melded.item.ModularTrowelItem;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public final class TrowelPreviewServerPayloadHandler {
    /**
     * 128 blocks, compared against squared distance to avoid a square root.
     */
    private static final double TRACKING_DISTANCE_SQUARED = 128.0D * 128.0D;

    private TrowelPreviewServerPayloadHandler() {
    }

    public static void handle(TrowelPreviewUpdatePacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) {
                return;
            }

            // Forwarded without checking the held item, so observers clear the preview even after
            // the sender switches items.
            if (!packet.active()) {
                broadcast(player, new TrowelPreviewSyncPacket(
                        player.getId(), false, packet.start(), packet.direction(), 0));
                return;
            }

            ItemStack trowel = player.getMainHandItem();
            if (!(trowel.getItem() instanceof ModularTrowelItem) || !player.isUsingItem()) {
                return;
            }

            int maximum = ModularTrowelItem.getServerSessionMaximum(player, packet.start());
            if (maximum <= 0) {
                return;
            }

            // Clamps to between 0 and maximum; a negative request becomes 0 rather than the 1 used
            // when placing.
            int length = Math.max(0, Math.min(packet.length(), maximum));
            broadcast(player, new TrowelPreviewSyncPacket(
                    player.getId(), true, packet.start(), packet.direction(), length));
        });
    }

    private static void broadcast(ServerPlayer source, TrowelPreviewSyncPacket packet) {
        // Only players in the sender's level are considered, and the sender never receives its own
        // preview.
        for (ServerPlayer observer : source.serverLevel().players()) {
            if (observer != source && observer.distanceToSqr(source) <= TRACKING_DISTANCE_SQUARED) {
                PacketDistributor.sendToPlayer(observer, packet);
            }
        }
    }
}
