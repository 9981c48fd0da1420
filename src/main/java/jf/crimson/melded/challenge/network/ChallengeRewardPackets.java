/*
 * Sends one toast packet for each reward a player was granted, picking the packet kind from which
 * reward field is set. It then syncs the player's whole unlock state once, after all toasts.
 */
package jf.crimson.melded.challenge.network;

import java.util.List;

import jf.crimson.melded.challenge.data.ChallengeNodeData;
import jf.crimson.melded.challenge.data.ChallengeTabData;
import jf.crimson.melded.challenge.reward.GrantedChallengeReward;
import jf.crimson.melded.material.PlayerMaterialProgress;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

public final class ChallengeRewardPackets {
    private ChallengeRewardPackets() {
    }

    /**
     * One unlock packet (a toast naming the node) per granted reward, then the unlock sync. True
     * when any was sent.
     */
    public static boolean sendGrantedRewards(ServerPlayer player, ChallengeTabData tab, ChallengeNodeData node,
            List<GrantedChallengeReward> grantedRewards) {
        for (GrantedChallengeReward reward : grantedRewards) {
            // The checks go in this order: a material id wins, then a positive tier. A reward with
            // a null material and tier 0 counts as a tool-type unlock. For example, a null
            // material with tier 3 sends MaterialTierUnlockedPacket.
            if (reward.materialId() != null) {
                PacketDistributor.sendToPlayer(player, new MaterialUnlockedPacket(node.name(), reward.materialId()));
            } else if (reward.tier() > 0) {
                PacketDistributor.sendToPlayer(player, new MaterialTierUnlockedPacket(node.name(), reward.toolType(), reward.tier()));
            } else {
                PacketDistributor.sendToPlayer(player, new ToolTypeUnlockedPacket(node.name(), reward.toolType()));
            }
        }
        // With an empty list, nothing is sent at all, not even the sync.
        if (grantedRewards.isEmpty()) {
            return false;
        }
        // The sync is sent once after the loop rather than per reward, so the client gets the
        // final state in one packet.
        PlayerMaterialProgress.syncToPlayer(player);
        return true;
    }
}
