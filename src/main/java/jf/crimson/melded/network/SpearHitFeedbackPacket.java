/*
 * Returns to the attacking client the id of the entity its spear attack hit;
 * SpearAttackServerPayloadHandler sends it after the server-side attack runs.
 */
package jf.crimson.melded.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Server-to-client: the sender's spear attack hit this entity.
 */
public record SpearHitFeedbackPacket(int entityId) implements CustomPacketPayload {
    public static final Type<SpearHitFeedbackPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("melded", "spear_hit_feedback"));
    /**
     * One VarInt field, the entity id, the same id the request carried.
     */
    public static final StreamCodec<FriendlyByteBuf, SpearHitFeedbackPacket> STREAM_CODEC = StreamCodec.of(
            (buffer, packet) -> buffer.writeVarInt(packet.entityId()),
            buffer -> new SpearHitFeedbackPacket(buffer.readVarInt()));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
