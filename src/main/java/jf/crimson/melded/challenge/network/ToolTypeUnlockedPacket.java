/*
 * Carries a completed challenge's name and the tool type it unlocked from server to client under
 * melded:tool_type_unlocked. The codec writes the name as a UTF string and then the enum, and it
 * reads them back in that same order.
 */
package jf.crimson.melded.challenge.network;

import jf.crimson.melded.tool.MeldedToolType;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Server-to-client: a completed challenge unlocked a tool type; shown as a toast.
 */
public record ToolTypeUnlockedPacket(String challengeName, MeldedToolType toolType) implements CustomPacketPayload {
    public static final Type<ToolTypeUnlockedPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("melded", "tool_type_unlocked"));
    /**
     * Both lambdas must keep the same field order. writeEnum sends the constant's ordinal, so
     * client and server need the same MeldedToolType constant order.
     */
    public static final StreamCodec<FriendlyByteBuf, ToolTypeUnlockedPacket> STREAM_CODEC = StreamCodec.of(
            (buffer, packet) -> {
                buffer.writeUtf(packet.challengeName());
                buffer.writeEnum(packet.toolType());
            },
            buffer -> new ToolTypeUnlockedPacket(buffer.readUtf(), buffer.readEnum(MeldedToolType.class)));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
