/*
 * Server-to-client payload describing one player's trowel preview line: the player's entity id,
 * whether it is shown, start block, direction and length. The encoder and decoder handle the five
 * fields in the same order, so they must change together.
 */
package jf.crimson.melded.network;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record TrowelPreviewSyncPacket(
        int playerId,
        boolean active,
        BlockPos start,
        Direction direction,
        int length
) implements CustomPacketPayload {
    public static final Type<TrowelPreviewSyncPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("melded", "trowel_preview_sync"));
    public static final StreamCodec<FriendlyByteBuf, TrowelPreviewSyncPacket> STREAM_CODEC = StreamCodec.of(
            (buffer, packet) -> {
                // Entity ids and lengths are written as VarInts, so small values take fewer bytes.
                buffer.writeVarInt(packet.playerId());
                buffer.writeBoolean(packet.active());
                buffer.writeBlockPos(packet.start());
                // Direction is written as its enum ordinal, so both sides must share the same
                // Direction order.
                buffer.writeEnum(packet.direction());
                buffer.writeVarInt(packet.length());
            },
            buffer -> new TrowelPreviewSyncPacket(
                    buffer.readVarInt(), buffer.readBoolean(),
                    buffer.readBlockPos(), buffer.readEnum(Direction.class), buffer.readVarInt()));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
