/*
 * A server-to-client payload carrying one integer, the local player's air supply.
 */
package jf.crimson.melded.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Server-to-client: the local player's air supply.
 */
public record SiphonAirLockPacket(int airSupply) implements CustomPacketPayload {
    public static final Type<SiphonAirLockPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("melded", "siphon_air_lock"));
    /**
     * The value travels as a VarInt, so small non-negative air values take fewer bytes, while a
     * negative one takes the full five.
     */
    public static final StreamCodec<FriendlyByteBuf, SiphonAirLockPacket> STREAM_CODEC = StreamCodec.of(
            (buffer, packet) -> buffer.writeVarInt(packet.airSupply()),
            buffer -> new SiphonAirLockPacket(buffer.readVarInt()));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
