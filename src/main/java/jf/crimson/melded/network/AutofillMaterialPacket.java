/*
 * Carries one material id from client to server, where AutofillMaterialServerPayloadHandler looks
 * it up and moves matching inventory items into the open menu.
 */
package jf.crimson.melded.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Client-to-server: fill the open menu with the sender's items of this material.
 */
public record AutofillMaterialPacket(ResourceLocation materialId) implements CustomPacketPayload {
    public static final Type<AutofillMaterialPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("melded", "autofill_material"));
    /**
     * The id is the only field, written and read back as a resource location.
     */
    public static final StreamCodec<FriendlyByteBuf, AutofillMaterialPacket> STREAM_CODEC = StreamCodec.of(
            (buffer, packet) -> buffer.writeResourceLocation(packet.materialId()),
            buffer -> new AutofillMaterialPacket(buffer.readResourceLocation()));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
