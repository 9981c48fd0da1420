package jf.crimson.melded.challenge.progress;

import java.util.Map;

import jf.crimson.melded.challenge.data.ChallengeEntryData;
import jf.crimson.melded.challenge.data.ChallengeNodeData;
import jf.crimson.melded.challenge.data.ChallengeTabData;
import jf.crimson.melded.material.PlayerMaterialProgress;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;

/**
 * A player's challenge progress, kept in the player's persisted data (it survives death):
 * "tab/node/entry" holds an entry's count and "tab/node" marks a completed node. The client keeps
 * the last synced values.
 */
public final class PlayerChallengeProgress {
    private static final String ROOT = "melded_challenge_progress";
    private static volatile Map<String, Integer> synced = Map.of();

    private PlayerChallengeProgress() {
    }

    static String key(ChallengeTabData tab, ChallengeNodeData node) {
        return tab.id() + "/" + node.id();
    }

    static String key(ChallengeTabData tab, ChallengeNodeData node, ChallengeEntryData entry) {
        return key(tab, node) + "/" + entry.id();
    }

    private static CompoundTag root(Player player) {
        CompoundTag data = PlayerMaterialProgress.persisted(player);
        if (!data.contains(ROOT)) {
            data.put(ROOT, new CompoundTag());
        }
        return data.getCompound(ROOT);
    }

    public static int getProgress(Player player, ChallengeTabData tab, ChallengeNodeData node, ChallengeEntryData entry) {
        return root(player).getInt(key(tab, node, entry));
    }

    /**
     * Adds one, but never past the entry's required count.
     */
    public static void increment(Player player, ChallengeTabData tab, ChallengeNodeData node, ChallengeEntryData entry) {
        int progress = getProgress(player, tab, node, entry);
        if (progress < entry.requiredCount()) {
            root(player).putInt(key(tab, node, entry), progress + 1);
        }
    }

    public static boolean isNodeMarkedComplete(Player player, ChallengeTabData tab, ChallengeNodeData node) {
        return root(player).getInt(key(tab, node)) != 0;
    }

    /**
     * Marks the node complete once every entry is done; true only on the call that marks it.
     */
    public static boolean markNodeCompleteIfReady(Player player, ChallengeTabData tab, ChallengeNodeData node) {
        if (isNodeMarkedComplete(player, tab, node)) {
            return false;
        }
        for (ChallengeEntryData entry : node.challenges()) {
            if (getProgress(player, tab, node, entry) < entry.requiredCount()) {
                return false;
            }
        }
        root(player).putInt(key(tab, node), 1);
        return true;
    }

    /**
     * Client side: the values of the last SyncChallengeProgressPacket.
     */
    public static void replaceSynced(Map<String, Integer> values) {
        synced = Map.copyOf(values);
    }

    public static int getSyncedProgress(ChallengeTabData tab, ChallengeNodeData node, ChallengeEntryData entry) {
        return synced.getOrDefault(key(tab, node, entry), 0);
    }

    public static boolean isSyncedComplete(ChallengeTabData tab, ChallengeNodeData node) {
        return synced.getOrDefault(key(tab, node), 0) != 0;
    }
}
