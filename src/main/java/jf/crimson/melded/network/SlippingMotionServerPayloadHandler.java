/*
 * Applies a client-sent slipping motion to its sender on the server's main thread, then relays it
 * as a SlippingPlayerPacket to the players tracking that sender.
 */
package jf.crimson.melded.network;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public final class SlippingMotionServerPayloadHandler {
    private SlippingMotionServerPayloadHandler() {
    }

    public static void handle(SlippingMotionPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) {
                return;
            }

            // The motion is set from the packet exactly as received.
            player.setDeltaMovement(packet.motion());
            // The sender moved itself already; the players near it see the motion through this.
            PacketDistributor.sendToPlayersTrackingEntity(player, new SlippingPlayerPacket(player.getId(), packet.motion()));
        });
    }
}
