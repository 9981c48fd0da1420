/*
 * An empty server-to-client signal that the receiving player's own unwieldy hit rebounded on them.
 */
package jf.crimson.melded.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Server-to-client: the holder's unwieldy hit rebounded on them.
 */
public record UnwieldySelfHitPacket() implements CustomPacketPayload {
    public static final Type<UnwieldySelfHitPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("melded", "unwieldy_self_hit"));
    /**
     * With no fields, nothing is written and each read gives a new empty record, so only the type
     * id crosses the wire.
     */
    public static final StreamCodec<FriendlyByteBuf, UnwieldySelfHitPacket> STREAM_CODEC = StreamCodec.of(
            (buffer, packet) -> {
            },
            buffer -> new UnwieldySelfHitPacket());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
