/*
 * Carries three JSON strings (tool definitions, materials and enchantment exclusions) from server
 * to client in a single payload. The no-argument constructor snapshots them from each loader's
 * writeNetwork. The client handler passes them to the matching readNetwork calls. The codec reads
 * fields in the same order it writes them, so the two lambdas must change together.
 */
package jf.crimson.melded.network;

import jf.crimson.melded.enchantment.EnchantmentExclusionDataLoader;
import jf.crimson.melded.material.ToolMaterialDataLoader;
import jf.crimson.melded.tool.ToolDefinitionDataLoader;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record SyncToolMaterialsPacket(
        String toolDefinitionsJson,
        String materialsJson,
        String enchantmentExclusionsJson
) implements CustomPacketPayload {
    public static final Type<SyncToolMaterialsPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("melded", "sync_tool_materials"));
    public static final StreamCodec<FriendlyByteBuf, SyncToolMaterialsPacket> STREAM_CODEC = StreamCodec.of(
            (buffer, packet) -> {
                // Each string is capped at 1048576 characters; writeUtf throws if a serialized set
                // grows past that, and readUtf rejects longer input.
                buffer.writeUtf(packet.toolDefinitionsJson(), 1048576);
                buffer.writeUtf(packet.materialsJson(), 1048576);
                buffer.writeUtf(packet.enchantmentExclusionsJson(), 1048576);
            },
            buffer -> new SyncToolMaterialsPacket(
                    buffer.readUtf(1048576),
                    buffer.readUtf(1048576),
                    buffer.readUtf(1048576)));

    /**
     * Captures loader data at construction time, so a packet built before a reload carries the old
     * data.
     */
    public SyncToolMaterialsPacket() {
        this(
                ToolDefinitionDataLoader.writeNetwork(),
                ToolMaterialDataLoader.writeNetwork(),
                EnchantmentExclusionDataLoader.writeNetwork());
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
