/*
 * Carries the sender's own velocity vector from client to server, where
 * SlippingMotionServerPayloadHandler applies it to the player and relays it to nearby clients.
 */
package jf.crimson.melded.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

/**
 * Client-to-server: the sender's own motion while slipping.
 */
public record SlippingMotionPacket(Vec3 motion) implements CustomPacketPayload {
    public static final Type<SlippingMotionPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("melded", "slipping_motion"));
    /**
     * The vector is written with writeVec3 and read back with readVec3, keeping its three doubles
     * in order.
     */
    public static final StreamCodec<FriendlyByteBuf, SlippingMotionPacket> STREAM_CODEC = StreamCodec.of(
            (buffer, packet) -> buffer.writeVec3(packet.motion()),
            buffer -> new SlippingMotionPacket(buffer.readVec3()));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
