/*
 * Grants a completed node's rewards by turning each reward entry into a PlayerMaterialProgress
 * unlock. A GrantedChallengeReward is collected only when the unlock call reports a change, so a
 * repeat grant returns an empty list.
 */
package jf.crimson.melded.challenge.reward;

import java.util.ArrayList;
import java.util.List;

import jf.crimson.melded.challenge.data.ChallengeNodeData;
import jf.crimson.melded.challenge.data.ChallengeRewardEntryData;
import jf.crimson.melded.material.PlayerMaterialProgress;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public final class ChallengeRewardManager {
    private ChallengeRewardManager() {
    }

    /**
     * Applies the node's rewards to the player's material progress and returns those that changed
     * it; a reward the player already has is left out.
     */
    public static List<GrantedChallengeReward> grantNodeRewards(ServerPlayer player, ChallengeNodeData node) {
        List<GrantedChallengeReward> granted = new ArrayList<>();
        for (ChallengeRewardEntryData reward : node.rewards()) {
            // Each entry is read as one kind, checked in the order material tier, tool type,
            // material. An entry with several fields set grants only the first, and an entry with
            // none grants nothing.
            var materialTier = reward.materialTier();
            if (materialTier != null) {
                if (PlayerMaterialProgress.unlockTier(player, materialTier.toolType(), materialTier.tier())) {
                    granted.add(new GrantedChallengeReward(materialTier.toolType(), materialTier.tier(), null));
                }
            } else if (reward.toolUnlock() != null) {
                if (PlayerMaterialProgress.unlockToolType(player, reward.toolUnlock())) {
                    // Tool-type rewards carry tier 0 and no material. Material rewards carry no
                    // tool type and tier 0.
                    granted.add(new GrantedChallengeReward(reward.toolUnlock(), 0, null));
                }
            } else if (reward.materialUnlock() != null && !reward.materialUnlock().isBlank()) {
                // The id is trimmed first, so " melded:iron " parses as melded:iron. A malformed
                // id makes ResourceLocation.parse throw, which ends the loop with that exception.
                ResourceLocation materialId = ResourceLocation.parse(reward.materialUnlock().trim());
                if (PlayerMaterialProgress.unlockMaterial(player, materialId)) {
                    granted.add(new GrantedChallengeReward(null, 0, materialId));
                }
            }
        }
        return granted;
    }
}
