/*
 * A packet naming a completed node, carried as the tab id, node id, display name and icon string.
 * The codec writes and reads these four fields in the same fixed order.
 */
package jf.crimson.melded.challenge.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Server-to-client: a node without rewards was completed; shown as a toast.
 */
public record ChallengeCompletedPacket(ResourceLocation tabId, ResourceLocation nodeId, String name, String icon)
        implements CustomPacketPayload {
    /**
     * Registered under melded:challenge_completed; both sides must use the same id.
     */
    public static final Type<ChallengeCompletedPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("melded", "challenge_completed"));
    /**
     * The reader must consume fields in exactly the order the writer wrote them: two resource
     * locations, then two UTF strings.
     */
    public static final StreamCodec<FriendlyByteBuf, ChallengeCompletedPacket> STREAM_CODEC = StreamCodec.of(
            (buffer, packet) -> {
                buffer.writeResourceLocation(packet.tabId());
                buffer.writeResourceLocation(packet.nodeId());
                buffer.writeUtf(packet.name());
                // The icon travels as a raw string and is not parsed as a resource location here.
                buffer.writeUtf(packet.icon());
            },
            buffer -> new ChallengeCompletedPacket(buffer.readResourceLocation(), buffer.readResourceLocation(),
                    buffer.readUtf(), buffer.readUtf()));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
