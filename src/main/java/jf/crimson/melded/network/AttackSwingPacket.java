/*
 * An empty client-to-server payload whose handler resets the sending player's attack strength
 * ticker on the main thread.
 */
package jf.crimson.melded.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client-to-server: the sender swung at nothing, so its attack strength restarts.
 */
public record AttackSwingPacket() implements CustomPacketPayload {
    public static final Type<AttackSwingPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("melded", "attack_swing"));
    /**
     * Nothing is written and each read builds a new empty record, so only the payload's type id
     * crosses the wire.
     */
    public static final StreamCodec<FriendlyByteBuf, AttackSwingPacket> STREAM_CODEC = StreamCodec.of(
            (buffer, packet) -> {
            },
            buffer -> new AttackSwingPacket());

    public static void handle(AttackSwingPacket packet, IPayloadContext context) {
        // The reset is queued with enqueueWork so it runs on the main thread, where player state
        // is changed, rather than on the network thread.
        context.enqueueWork(() -> context.player().resetAttackStrengthTicker());
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
