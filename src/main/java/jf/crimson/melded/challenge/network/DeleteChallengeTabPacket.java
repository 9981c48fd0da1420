/*
 * A client-to-server request carrying only the id of the tab to delete. The codec sends that
 * single resource location.
 */
package jf.crimson.melded.challenge.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Client-to-server: an operator deletes (disables) one tab.
 */
public record DeleteChallengeTabPacket(ResourceLocation id) implements CustomPacketPayload {
    /**
     * Registered under melded:delete_challenge_tab; both sides must agree on this id.
     */
    public static final Type<DeleteChallengeTabPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("melded", "delete_challenge_tab"));
    /**
     * Only the id crosses the wire; what deletion does is left to the receiver.
     */
    public static final StreamCodec<FriendlyByteBuf, DeleteChallengeTabPacket> STREAM_CODEC = StreamCodec.of(
            (buffer, packet) -> buffer.writeResourceLocation(packet.id()),
            buffer -> new DeleteChallengeTabPacket(buffer.readResourceLocation()));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
