/*
 * A toast packet telling the client a tier of a tool type was unlocked, naming the node. The codec
 * sends the name, the tool type and the tier in a fixed order.
 */
package jf.crimson.melded.challenge.network;

import jf.crimson.melded.tool.MeldedToolType;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Server-to-client: a completed challenge unlocked a tier of a tool type; shown as a toast.
 */
public record MaterialTierUnlockedPacket(String challengeName, MeldedToolType toolType, int tier)
        implements CustomPacketPayload {
    public static final Type<MaterialTierUnlockedPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("melded", "material_tier_unlocked"));
    public static final StreamCodec<FriendlyByteBuf, MaterialTierUnlockedPacket> STREAM_CODEC = StreamCodec.of(
            (buffer, packet) -> {
                buffer.writeUtf(packet.challengeName());
                // writeEnum sends the constant's ordinal, so client and server need MeldedToolType
                // constants in the same order.
                buffer.writeEnum(packet.toolType());
                // Sent as a VarInt, so small tiers such as 1 to 5 take one byte each.
                buffer.writeVarInt(packet.tier());
            },
            buffer -> new MaterialTierUnlockedPacket(buffer.readUtf(),
                    buffer.readEnum(MeldedToolType.class), buffer.readVarInt()));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
