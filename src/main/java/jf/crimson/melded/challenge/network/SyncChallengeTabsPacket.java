/*
 * Carries the merged tab list to clients as a single JSON string in the network form, read back by
 * the same JSON class.
 */
package jf.crimson.melded.challenge.network;

import java.util.List;

import jf.crimson.melded.challenge.data.ChallengeTabData;
import jf.crimson.melded.challenge.io.ChallengeTabJson;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Server-to-client: the merged tab list, as the JSON network form.
 */
public record SyncChallengeTabsPacket(List<ChallengeTabData> tabs) implements CustomPacketPayload {
    public static final Type<SyncChallengeTabsPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("melded", "sync_challenge_tabs"));
    /**
     * The whole list must fit in 1048576 characters as one string; longer JSON fails to encode.
     * The reader applies the same limit before parsing.
     */
    public static final StreamCodec<FriendlyByteBuf, SyncChallengeTabsPacket> STREAM_CODEC = StreamCodec.of(
            (buffer, packet) -> buffer.writeUtf(ChallengeTabJson.writeNetwork(packet.tabs()), 1048576),
            buffer -> new SyncChallengeTabsPacket(ChallengeTabJson.readNetwork(buffer.readUtf(1048576))));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
