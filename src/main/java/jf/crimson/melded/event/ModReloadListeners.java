/*
 * Registers the mod's datapack reload listeners on every AddReloadListenerEvent. On datapack sync,
 * it sends the loaded tool data and each player's material progress to the players the event
 * covers.
 */
package jf.crimson.melded.event;

import jf.crimson.melded.challenge.io.ChallengeTabDatapackLoader;
import jf.crimson.melded.enchantment.EnchantmentExclusionDataLoader;
import jf.crimson.melded.loot.MobToolRuleLoader;
import jf.crimson.melded.material.PlayerMaterialProgress;
import jf.crimson.melded.material.ToolMaterialDataLoader;
import jf.crimson.melded.network.SyncToolMaterialsPacket;
import jf.crimson.melded.tool.ToolDefinitionDataLoader;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "melded")
public final class ModReloadListeners {
    private ModReloadListeners() {
    }

    @SubscribeEvent
    public static void addReloadListeners(AddReloadListenerEvent event) {
        // A fresh instance of each loader is created on every reload-listener event.
        event.addListener(new ToolDefinitionDataLoader());
        event.addListener(new ToolMaterialDataLoader());
        event.addListener(new EnchantmentExclusionDataLoader());
        event.addListener(new MobToolRuleLoader());
        event.addListener(new ChallengeTabDatapackLoader());
    }

    /**
     * Sends the loaded definitions, materials and exclusions, and the player's unlocks, to a joining
     * player, or to all after a reload.
     */
    @SubscribeEvent
    public static void syncToolData(OnDatapackSyncEvent event) {
        // Built once per sync event and sent to every relevant player.
        SyncToolMaterialsPacket packet = new SyncToolMaterialsPacket();
        event.getRelevantPlayers().forEach(player -> {
            PacketDistributor.sendToPlayer(player, packet);
            // Progress is per player, so it is sent inside the loop after the shared packet.
            PlayerMaterialProgress.syncToPlayer(player);
        });
    }
}
