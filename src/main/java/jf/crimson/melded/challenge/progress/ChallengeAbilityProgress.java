/*
 * Turns one successful tool action into challenge progress. The item ability is mapped to one of
 * four ability names. In each node not already complete, every use-ability entry that names that
 * ability and the same tool type, and whose minimum tier is at or below the tool's tier, gains one
 * count. A node that becomes complete is finished through ChallengeMiningEvents.completeNode. The
 * player is sent a fresh sync of all tabs only when some stored count actually moved.
 */
package jf.crimson.melded.challenge.progress;

import java.util.List;

import jf.crimson.melded.challenge.data.ChallengeEntryData;
import jf.crimson.melded.challenge.data.ChallengeNodeData;
import jf.crimson.melded.challenge.data.ChallengeTabData;
import jf.crimson.melded.challenge.data.UseAbilityChallengeData;
import jf.crimson.melded.challenge.io.ChallengeTabRepository;
import jf.crimson.melded.tool.MeldedToolType;
import jf.crimson.melded.tool.ToolTierCalculator;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.ItemAbilities;
import net.neoforged.neoforge.common.ItemAbility;

/**
 * Advances use-ability challenges when a melded tool strips, tills, makes a path or removes wax.
 */
public final class ChallengeAbilityProgress {
    private ChallengeAbilityProgress() {
    }

    public static void recordSuccessfulUse(ServerPlayer player, ItemStack tool, ItemAbility itemAbility) {
        // Any other ability yields null, and the method returns early. Challenge data must use
        // exactly these four strings to match.
        String ability = itemAbility == ItemAbilities.AXE_STRIP ? "strip"
                : itemAbility == ItemAbilities.HOE_TILL ? "till"
                : itemAbility == ItemAbilities.SHOVEL_FLATTEN ? "path"
                : itemAbility == ItemAbilities.AXE_WAX_OFF ? "wax"
                : null;
        MeldedToolType toolType = MeldedToolType.fromStack(tool);
        if (ability == null || toolType == null) {
            return;
        }
        // Type and tier are checked as the mining events check them.
        int toolTier = Math.max(1, Math.min(5, ToolTierCalculator.getTier(tool)));
        List<ChallengeTabData> tabs = ChallengeTabRepository.loadMerged(player.server);
        boolean progressChanged = false;

        for (ChallengeTabData tab : tabs) {
            for (ChallengeNodeData node : tab.nodes()) {
                if (PlayerChallengeProgress.isNodeMarkedComplete(player, tab, node)) {
                    continue;
                }
                for (ChallengeEntryData entry : node.challenges()) {
                    UseAbilityChallengeData challenge = entry.useAbility();
                    if (challenge == null
                            || !ability.equals(challenge.ability())
                            || challenge.toolType() != toolType
                            || toolTier < Math.max(1, Math.min(5, challenge.minimumTier()))) {
                        continue;
                    }
                    int oldProgress = PlayerChallengeProgress.getProgress(player, tab, node, entry);
                    PlayerChallengeProgress.increment(player, tab, node, entry);
                    // increment stops at the required count, so an entry that is already full
                    // leaves progress unchanged. Comparing the values before and after avoids
                    // sending a sync when nothing moved.
                    progressChanged |= PlayerChallengeProgress.getProgress(player, tab, node, entry) != oldProgress;
                    // This is checked after each matching entry. markNodeCompleteIfReady returns
                    // true only on the call that marks the node, so completeNode runs once per
                    // node.
                    if (PlayerChallengeProgress.markNodeCompleteIfReady(player, tab, node)) {
                        ChallengeMiningEvents.completeNode(player, tab, node);
                    }
                }
            }
        }
        if (progressChanged) {
            ChallengeProgressSync.sendToPlayer(player, tabs);
        }
    }
}
