/*
 * A client-to-server request carrying one whole tab. It reuses the JSON network form of the tab
 * list, wrapped as a single-element list, and sends it as one string.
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
 * Client-to-server: an operator saves one tab.
 */
public record SaveChallengeTabPacket(ChallengeTabData tab) implements CustomPacketPayload {
    public static final Type<SaveChallengeTabPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("melded", "save_challenge_tab"));
    /**
     * Wrapping the tab in a one-element list lets the same JSON writer serve both sync and save.
     * Strings longer than 1048576 characters fail to encode.
     */
    public static final StreamCodec<FriendlyByteBuf, SaveChallengeTabPacket> STREAM_CODEC = StreamCodec.of(
            (buffer, packet) -> buffer.writeUtf(ChallengeTabJson.writeNetwork(List.of(packet.tab())), 1048576),
            buffer -> new SaveChallengeTabPacket(ChallengeTabJson.readNetwork(buffer.readUtf(1048576)).get(0)));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
