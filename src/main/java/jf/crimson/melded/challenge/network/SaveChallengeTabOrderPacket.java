/*
 * A client-to-server request carrying an ordered list of tab ids. The codec writes a count
 * followed by each id, and the reader rebuilds the list in the same order.
 */
package jf.crimson.melded.challenge.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Client-to-server: an operator saves the order of the tabs.
 */
public record SaveChallengeTabOrderPacket(List<ResourceLocation> tabIds) implements CustomPacketPayload {
    public static final Type<SaveChallengeTabOrderPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("melded", "save_challenge_tab_order"));
    public static final StreamCodec<FriendlyByteBuf, SaveChallengeTabOrderPacket> STREAM_CODEC = StreamCodec.of(
            (buffer, packet) -> {
                // The count prefix lets the reader know how many ids follow. For two ids, it
                // writes VarInt 2, then two resource locations.
                buffer.writeVarInt(packet.tabIds().size());
                // List order is kept on the wire, since that order is the point of the packet.
                packet.tabIds().forEach(buffer::writeResourceLocation);
            },
            buffer -> {
                // The reader loops exactly this many times, so the count must match the ids that
                // follow.
                int size = buffer.readVarInt();
                List<ResourceLocation> tabIds = new ArrayList<>(size);
                for (int index = 0; index < size; index++) {
                    // Ids are appended in arrival order, keeping the sender's order.
                    tabIds.add(buffer.readResourceLocation());
                }
                return new SaveChallengeTabOrderPacket(tabIds);
            });

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
