/*
 * Carries a released trowel line from client to server: the line's start position, direction and
 * length, the face to place against, and optional locks on stair facing and half and on slab type.
 * The stair and slab fields are written whether or not their lock flag is set, so the byte layout
 * is the same for every packet.
 */
package jf.crimson.melded.network;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.block.state.properties.SlabType;

/**
 * Client-to-server request to place the released trowel line; the server checks it against the
 * sender's session.
 */
public record TrowelPlaceLinePacket(
        BlockPos start,
        Direction direction,
        int length,
        Direction placementFace,
        boolean lockStairState,
        Direction stairFacing,
        Half stairHalf,
        boolean lockSlabState,
        SlabType slabType
) implements CustomPacketPayload {
    public static final Type<TrowelPlaceLinePacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("melded", "trowel_place_line"));
    public static final StreamCodec<FriendlyByteBuf, TrowelPlaceLinePacket> STREAM_CODEC = StreamCodec.of(
            (buffer, packet) -> {
                // Field order must match the reader below.
                buffer.writeBlockPos(packet.start());
                // Enums are written by ordinal, so reordering the Direction, Half or SlabType
                // constants would change what a packet decodes to.
                buffer.writeEnum(packet.direction());
                // length is a VarInt and the codec accepts any int, leaving range checks to
                // whatever consumes the packet.
                buffer.writeVarInt(packet.length());
                buffer.writeEnum(packet.placementFace());
                buffer.writeBoolean(packet.lockStairState());
                buffer.writeEnum(packet.stairFacing());
                buffer.writeEnum(packet.stairHalf());
                buffer.writeBoolean(packet.lockSlabState());
                buffer.writeEnum(packet.slabType());
            },
            buffer -> new TrowelPlaceLinePacket(
                    buffer.readBlockPos(), buffer.readEnum(Direction.class), buffer.readVarInt(),
                    buffer.readEnum(Direction.class), buffer.readBoolean(), buffer.readEnum(Direction.class),
                    buffer.readEnum(Half.class), buffer.readBoolean(), buffer.readEnum(SlabType.class)));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
