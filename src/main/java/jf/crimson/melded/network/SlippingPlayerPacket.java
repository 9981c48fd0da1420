/*
 * Pairs an entity id with a motion vector so tracking clients learn which player is slipping and
 * how it moves. SlippingMotionServerPayloadHandler fills the id from the sender's entity.
 */
package jf.crimson.melded.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

/**
 * Server-to-client: a slipping player's motion, relayed to the players near it.
 */
public record SlippingPlayerPacket(int entityId, Vec3 motion) implements CustomPacketPayload {
    public static final Type<SlippingPlayerPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("melded", "slipping_player"));
    public static final StreamCodec<FriendlyByteBuf, SlippingPlayerPacket> STREAM_CODEC = StreamCodec.of(
            (buffer, packet) -> {
                // Field order must match the reader below.
                buffer.writeVarInt(packet.entityId());
                buffer.writeVec3(packet.motion());
            },
            buffer -> new SlippingPlayerPacket(buffer.readVarInt(), buffer.readVec3()));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
