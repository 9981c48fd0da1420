/*
 * Carries a player's unlock state in three count-prefixed sections: tier per tool type, unlocked
 * tool types, and unlocked materials. The reader rebuilds each section in the same order it was
 * written.
 */
package jf.crimson.melded.challenge.network;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import jf.crimson.melded.tool.MeldedToolType;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Server-to-client: the player's unlocked tier per tool type, unlocked tool types and materials
 * (sent by PlayerMaterialProgress.syncToPlayer).
 */
public record SyncUnlockProgressPacket(Map<MeldedToolType, Integer> tiers, Set<MeldedToolType> toolTypes,
        Set<ResourceLocation> materials) implements CustomPacketPayload {
    public static final Type<SyncUnlockProgressPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("melded", "sync_unlock_progress"));
    /**
     * For tiers {T: 3}, no tool types and materials {melded:x}, the writer sends: VarInt 1, T's
     * ordinal, 3; then VarInt 0; then VarInt 1 and melded:x.
     */
    public static final StreamCodec<FriendlyByteBuf, SyncUnlockProgressPacket> STREAM_CODEC = StreamCodec.of(
            (buffer, packet) -> {
                buffer.writeVarInt(packet.tiers().size());
                packet.tiers().forEach((type, tier) -> {
                    // Enums travel as ordinals, so both sides need the same MeldedToolType order.
                    buffer.writeEnum(type);
                    buffer.writeVarInt(tier);
                });
                buffer.writeVarInt(packet.toolTypes().size());
                // Each tool type is written only as its ordinal.
                packet.toolTypes().forEach(buffer::writeEnum);
                buffer.writeVarInt(packet.materials().size());
                packet.materials().forEach(buffer::writeResourceLocation);
            },
            buffer -> {
                // An EnumMap keeps the tool types in declaration order on the client.
                Map<MeldedToolType, Integer> tiers = new EnumMap<>(MeldedToolType.class);
                // Counting down from the read size reads exactly that many pairs; a count of 0
                // skips the section.
                for (int size = buffer.readVarInt(); size > 0; size--) {
                    tiers.put(buffer.readEnum(MeldedToolType.class), buffer.readVarInt());
                }
                // An EnumSet holds each tool type at most once, so repeats in the stream collapse.
                Set<MeldedToolType> toolTypes = EnumSet.noneOf(MeldedToolType.class);
                for (int size = buffer.readVarInt(); size > 0; size--) {
                    toolTypes.add(buffer.readEnum(MeldedToolType.class));
                }
                // A HashSet likewise drops repeated material ids and keeps no order.
                Set<ResourceLocation> materials = new HashSet<>();
                for (int size = buffer.readVarInt(); size > 0; size--) {
                    materials.add(buffer.readResourceLocation());
                }
                // The reader must finish the three sections in the writer's order before building
                // the record.
                return new SyncUnlockProgressPacket(tiers, toolTypes, materials);
            });

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
