package jf.crimson.melded.challenge.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Ask the server for the merged tab list.
 * <p>
 * When {@code liveRefresh} is set, the handler drops the cached merge for that server and
 * responds with a fresh merge; this is only done for players with permission level 2.
 */
public record RequestChallengeTabsPacket(boolean liveRefresh) implements CustomPacketPayload {
    public static final Type<RequestChallengeTabsPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("melded", "request_challenge_tabs")
    );

    /**
     * The wire form is a single boolean, and the reader must consume exactly what the writer
     * emits.
     */
    public static final StreamCodec<FriendlyByteBuf, RequestChallengeTabsPacket> STREAM_CODEC = StreamCodec.of(
            (buf, pkt) -> buf.writeBoolean(pkt.liveRefresh()),
            buf -> new RequestChallengeTabsPacket(buf.readBoolean())
    );

    /**
     * Defaults to a plain request, which returns tabs together with progress and material sync.
     */
    public RequestChallengeTabsPacket() {
        this(false);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
