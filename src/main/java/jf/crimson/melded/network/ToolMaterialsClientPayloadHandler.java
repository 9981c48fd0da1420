/*
 * Applies a received data sync on the client by handing each JSON string to its loader's
 * readNetwork. enqueueWork runs this on the main thread rather than the network thread, in a fixed
 * order: tool definitions, then materials, then exclusions.
 */
package jf.crimson.melded.network;

import jf.crimson.melded.enchantment.EnchantmentExclusionDataLoader;
import jf.crimson.melded.material.ToolMaterialDataLoader;
import jf.crimson.melded.tool.ToolDefinitionDataLoader;

import net.neoforged.neoforge.network.handling.IPayloadContext;

public final class ToolMaterialsClientPayloadHandler {
    private ToolMaterialsClientPayloadHandler() {
    }

    public static void handle(SyncToolMaterialsPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            ToolDefinitionDataLoader.readNetwork(packet.toolDefinitionsJson());
            ToolMaterialDataLoader.readNetwork(packet.materialsJson());
            EnchantmentExclusionDataLoader.readNetwork(packet.enchantmentExclusionsJson());
        });
    }
}
