/*
 * Counts block placements toward place-blocks challenges, keeping ordinary placements and trowel
 * placements apart. Ordinary placements by a ServerPlayer arrive through the entity place event,
 * which skips placements flagged as trowel placements. Trowel placements enter through
 * recordTrowelPlacement together with the trowel's tier. Both paths feed recordPlacement, which
 * walks the merged tabs, increments each matching entry, completes nodes that become ready and
 * syncs the tabs once if any progress changed.
 */
package jf.crimson.melded.challenge.progress;

import java.util.List;

import jf.crimson.melded.challenge.data.ChallengeEntryData;
import jf.crimson.melded.challenge.data.ChallengeNodeData;
import jf.crimson.melded.challenge.data.ChallengeTabData;
import jf.crimson.melded.challenge.data.PlaceBlocksChallengeData;
import jf.crimson.melded.challenge.io.ChallengeTabRepository;
import jf.crimson.melded.challenge.network.ChallengeCompletedPacket;
import jf.crimson.melded.challenge.network.ChallengeRewardPackets;
import jf.crimson.melded.challenge.reward.ChallengeRewardManager;
import jf.crimson.melded.challenge.reward.GrantedChallengeReward;
import jf.crimson.melded.tool.TrowelPlacement;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "melded")
public final class ChallengePlacementEvents {
    private static final ResourceLocation DEFAULT_ICON = ResourceLocation.fromNamespaceAndPath("minecraft", "bricks");

    private ChallengePlacementEvents() {
    }

    @SubscribeEvent
    public static void onBlockPlaced(BlockEvent.EntityPlaceEvent event) {
        // Placements by anything other than a ServerPlayer are not counted.
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // Trowel placements are recorded separately through recordTrowelPlacement.
        if (TrowelPlacement.isTrowelPlacement(player)) {
            return;
        }
        // The tier of 0 is never compared, because usingTrowel is false and the tier check below
        // short-circuits.
        recordPlacement(player, false, 0);
    }

    public static void recordTrowelPlacement(ServerPlayer player, int trowelTier) {
        // Clamps the trowel tier into 1..5; for example, tier 9 is treated as 5 and tier 0 as 1.
        recordPlacement(player, true, Math.max(1, Math.min(5, trowelTier)));
    }

    private static void recordPlacement(ServerPlayer player, boolean usingTrowel, int trowelTier) {
        // The tabs are reloaded for every placement, and this same list is synced at the end.
        List<ChallengeTabData> tabs = ChallengeTabRepository.loadMerged(player.server);
        boolean progressChanged = false;

        for (ChallengeTabData tab : tabs) {
            for (ChallengeNodeData node : tab.nodes()) {
                if (PlayerChallengeProgress.isNodeMarkedComplete(player, tab, node)) {
                    continue;
                }
                for (ChallengeEntryData entry : node.challenges()) {
                    PlaceBlocksChallengeData challenge = entry.placeBlocks();
                    // A challenge's withTrowel flag must match the placement kind, so trowel
                    // challenges never count hand placements and the reverse. The minimum tier,
                    // clamped to 1..5, applies only to trowel placements. For example, a tier-2
                    // trowel skips a challenge whose minimum is 3.
                    if (challenge == null
                            || challenge.withTrowel() != usingTrowel
                            || (usingTrowel && trowelTier < Math.max(1, Math.min(5, challenge.minimumTier())))) {
                        continue;
                    }

                    // Before-and-after reads detect whether the increment really changed the
                    // stored value, and only a change triggers the sync.
                    int oldProgress = PlayerChallengeProgress.getProgress(player, tab, node, entry);
                    PlayerChallengeProgress.increment(player, tab, node, entry);
                    int newProgress = PlayerChallengeProgress.getProgress(player, tab, node, entry);
                    if (newProgress != oldProgress) {
                        progressChanged = true;
                    }

                    // Readiness is checked after every counted entry, so completion happens on the
                    // placement that finishes the node.
                    if (PlayerChallengeProgress.markNodeCompleteIfReady(player, tab, node)) {
                        completeNode(player, tab, node);
                    }
                }
            }
        }

        if (progressChanged) {
            ChallengeProgressSync.sendToPlayer(player, tabs);
        }
    }

    /**
     * Sends either the reward notification or, if none was sent, a completion packet. A null or
     * blank icon becomes "minecraft:bricks", and any other icon is trimmed.
     */
    private static void completeNode(ServerPlayer player, ChallengeTabData tab, ChallengeNodeData node) {
        List<GrantedChallengeReward> grantedRewards = ChallengeRewardManager.grantNodeRewards(player, node);
        boolean rewardToastSent = ChallengeRewardPackets.sendGrantedRewards(player, tab, node, grantedRewards);
        if (!rewardToastSent) {
            PacketDistributor.sendToPlayer(
                    player,
                    new ChallengeCompletedPacket(
                            tab.id(),
                            node.resourceId(),
                            node.name(),
                            node.icon() == null || node.icon().isBlank() ? DEFAULT_ICON.toString() : node.icon().trim()
                    )
            );
        }
    }
}
