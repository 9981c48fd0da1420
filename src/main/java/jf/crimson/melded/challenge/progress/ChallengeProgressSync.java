/*
 * Builds the progress map the client keeps and sends it in one SyncChallengeProgressPacket. Keys
 * follow PlayerChallengeProgress: each completed node gets a "tab/node" key with value 1. Each
 * entry with a non-zero count gets a "tab/node/entry" key holding that count.
 */
package jf.crimson.melded.challenge.progress;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jf.crimson.melded.challenge.data.ChallengeEntryData;
import jf.crimson.melded.challenge.data.ChallengeNodeData;
import jf.crimson.melded.challenge.data.ChallengeTabData;
import jf.crimson.melded.challenge.network.SyncChallengeProgressPacket;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

public final class ChallengeProgressSync {
    private ChallengeProgressSync() {
    }

    /**
     * Sends the player's progress in the given tabs; values of 0 are left out.
     */
    public static void sendToPlayer(ServerPlayer player, List<ChallengeTabData> tabs) {
        Map<String, Integer> values = new HashMap<>();
        for (ChallengeTabData tab : tabs) {
            for (ChallengeNodeData node : tab.nodes()) {
                if (PlayerChallengeProgress.isNodeMarkedComplete(player, tab, node)) {
                    values.put(PlayerChallengeProgress.key(tab, node), 1);
                }
                for (ChallengeEntryData entry : node.challenges()) {
                    int progress = PlayerChallengeProgress.getProgress(player, tab, node, entry);
                    // Zero counts can be omitted because the client's getSyncedProgress reads a
                    // missing key as 0. This keeps the packet to only the entries with progress.
                    if (progress != 0) {
                        values.put(PlayerChallengeProgress.key(tab, node, entry), progress);
                    }
                }
            }
        }
        PacketDistributor.sendToPlayer(player, new SyncChallengeProgressPacket(values));
    }
}
