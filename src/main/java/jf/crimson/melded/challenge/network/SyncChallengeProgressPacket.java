/*
 * Carries the player's challenge progress as a map of string keys to ints. The codec writes a
 * count, then each key with its value.
 */
package jf.crimson.melded.challenge.network;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Server-to-client: the player's progress values for the synced tabs, keyed as
 * PlayerChallengeProgress keys them (entry counts and completed nodes).
 */
public record SyncChallengeProgressPacket(Map<String, Integer> values) implements CustomPacketPayload {
    public static final Type<SyncChallengeProgressPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("melded", "sync_challenge_progress"));
    public static final StreamCodec<FriendlyByteBuf, SyncChallengeProgressPacket> STREAM_CODEC = StreamCodec.of(
            (buffer, packet) -> {
                // The entry count goes first so the reader knows how many pairs follow.
                buffer.writeVarInt(packet.values().size());
                // Pairs go out in the map's iteration order, each as a string key then a VarInt
                // value.
                packet.values().forEach((key, value) -> {
                    buffer.writeUtf(key);
                    // A VarInt holds any int, and negative values still round-trip, using five
                    // bytes.
                    buffer.writeVarInt(value);
                });
            },
            buffer -> {
                int size = buffer.readVarInt();
                // A HashMap on the client keeps no order; if a key arrives twice, the later value
                // wins.
                Map<String, Integer> values = new HashMap<>();
                for (int index = 0; index < size; index++) {
                    // Within each pair the key is read before the value, matching the writer.
                    values.put(buffer.readUtf(), buffer.readVarInt());
                }
                return new SyncChallengeProgressPacket(values);
            });

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
