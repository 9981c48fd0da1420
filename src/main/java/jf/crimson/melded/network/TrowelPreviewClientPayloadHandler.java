/*
 * On the main thread, passes a relayed trowel preview for another player, identified by entity id,
 * to TrowelPreviewEvents.updateRemotePreview.
 */
package jf.crimson.melded.network;

import jf.crimson.melded.client.event.TrowelPreviewEvents;

import net.neoforged.neoforge.network.handling.IPayloadContext;

public final class TrowelPreviewClientPayloadHandler {
    private TrowelPreviewClientPayloadHandler() {
    }

    public static void handle(TrowelPreviewSyncPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> TrowelPreviewEvents.updateRemotePreview(
                packet.playerId(), packet.active(), packet.start(), packet.direction(), packet.length()));
    }
}
