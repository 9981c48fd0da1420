/*
 * Sends the id of the entity the client aimed a spear attack at. SpearAttackServerPayloadHandler
 * checks the held spear and the reach before attacking.
 */
package jf.crimson.melded.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Client-to-server: the sender's spear attack on this entity.
 */
public record SpearAttackPacket(int entityId) implements CustomPacketPayload {
    public static final Type<SpearAttackPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("melded", "spear_attack"));
    /**
     * The entity id is the only field, encoded as a VarInt.
     */
    public static final StreamCodec<FriendlyByteBuf, SpearAttackPacket> STREAM_CODEC = StreamCodec.of(
            (buffer, packet) -> buffer.writeVarInt(packet.entityId()),
            buffer -> new SpearAttackPacket(buffer.readVarInt()));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
