/*
 * A toast packet telling the client a material was unlocked, naming the node. The codec sends the
 * node name, then the material id.
 */
package jf.crimson.melded.challenge.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Server-to-client: a completed challenge unlocked a material; shown as a toast.
 */
public record MaterialUnlockedPacket(String challengeName, ResourceLocation materialId) implements CustomPacketPayload {
    public static final Type<MaterialUnlockedPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("melded", "material_unlocked"));
    /**
     * The name goes first, then the material as a resource location; the reader takes them back in
     * that same order.
     */
    public static final StreamCodec<FriendlyByteBuf, MaterialUnlockedPacket> STREAM_CODEC = StreamCodec.of(
            (buffer, packet) -> {
                buffer.writeUtf(packet.challengeName());
                buffer.writeResourceLocation(packet.materialId());
            },
            buffer -> new MaterialUnlockedPacket(buffer.readUtf(), buffer.readResourceLocation()));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
