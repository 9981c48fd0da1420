/*
 * Client-to-server payload reporting the sender's own trowel preview line. It carries no player
 * id; the server attaches the sender's id when it relays the preview to others. The encoder and
 * decoder handle the four fields in the same order, so they must change together.
 */
package jf.crimson.melded.network;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record TrowelPreviewUpdatePacket(
        boolean active,
        BlockPos start,
        Direction direction,
        int length
) implements CustomPacketPayload {
    public static final Type<TrowelPreviewUpdatePacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("melded", "trowel_preview_update"));
    public static final StreamCodec<FriendlyByteBuf, TrowelPreviewUpdatePacket> STREAM_CODEC = StreamCodec.of(
            (buffer, packet) -> {
                buffer.writeBoolean(packet.active());
                buffer.writeBlockPos(packet.start());
                buffer.writeEnum(packet.direction());
                buffer.writeVarInt(packet.length());
            },
            buffer -> new TrowelPreviewUpdatePacket(
                    buffer.readBoolean(), buffer.readBlockPos(),
                    buffer.readEnum(Direction.class), buffer.readVarInt()));

    /**
     * Builds a deactivation message. The server forwards its start and direction unchanged with
     * length 0, and runs no trowel or session check for it.
     */
    public static TrowelPreviewUpdatePacket inactive() {
        return new TrowelPreviewUpdatePacket(false, BlockPos.ZERO, Direction.NORTH, 0);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
