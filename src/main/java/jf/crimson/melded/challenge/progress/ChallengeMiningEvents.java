/*
 * Counts mining-challenge progress on the server each time a player breaks a block with a held
 * item that maps to a tool type. Every break reloads the merged challenge tabs and walks each node
 * not yet marked complete. Each mine-blocks entry whose tool type, clamped tier and block
 * suitability all match is incremented. A node that becomes ready is completed, which grants its
 * rewards and notifies the client. The whole tab list is sent back to the player once, and only
 * when at least one stored progress value actually changed.
 */
package jf.crimson.melded.challenge.progress;

import java.util.List;

import jf.crimson.melded.challenge.data.ChallengeEntryData;
import jf.crimson.melded.challenge.data.ChallengeNodeData;
import jf.crimson.melded.challenge.data.ChallengeTabData;
import jf.crimson.melded.challenge.data.MineBlocksChallengeData;
import jf.crimson.melded.challenge.io.ChallengeTabRepository;
import jf.crimson.melded.challenge.network.ChallengeCompletedPacket;
import jf.crimson.melded.challenge.network.ChallengeRewardPackets;
import jf.crimson.melded.challenge.reward.ChallengeRewardManager;
import jf.crimson.melded.challenge.reward.GrantedChallengeReward;
import jf.crimson.melded.tool.MeldedToolType;
import jf.crimson.melded.tool.ToolTierCalculator;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

@EventBusSubscriber(modid = "melded")
public final class ChallengeMiningEvents {
    private static final ResourceLocation DEFAULT_ICON = ResourceLocation.fromNamespaceAndPath("minecraft", "iron_pickaxe");

    private ChallengeMiningEvents() {
    }

    @SubscribeEvent
    public static void onBlockBroken(BlockEvent.BreakEvent event) {
        // Only a ServerPlayer holds server-side progress, so any other kind of player is ignored.
        if (!(event.getPlayer() instanceof ServerPlayer player)) {
            return;
        }
        ItemStack tool = player.getMainHandItem();
        MeldedToolType heldToolType = MeldedToolType.fromStack(tool);
        // A held stack that maps to no tool type, such as an empty hand, never counts toward any
        // mining challenge.
        if (heldToolType == null) {
            return;
        }
        // Clamps the tool tier into 1..5, so a computed tier of 0 counts as 1 and 7 counts as 5.
        // The challenge's minimum below is clamped the same way, keeping both sides of the
        // comparison in one range.
        int toolTier = Math.max(1, Math.min(5, ToolTierCalculator.getTier(tool)));
        BlockState state = event.getState();
        // The tabs are reloaded on every break, and this same list is what gets synced at the end.
        List<ChallengeTabData> tabs = ChallengeTabRepository.loadMerged(player.server);
        boolean progressChanged = false;

        for (ChallengeTabData tab : tabs) {
            for (ChallengeNodeData node : tab.nodes()) {
                // Nodes already marked complete are skipped entirely, so their entries stop
                // counting and they are not completed again.
                if (PlayerChallengeProgress.isNodeMarkedComplete(player, tab, node)) {
                    continue;
                }
                for (ChallengeEntryData entry : node.challenges()) {
                    MineBlocksChallengeData challenge = entry.mineBlocks();
                    // The block must suit the tool. A destroy speed of 1.0 or less means the tool
                    // breaks it no faster than the base speed, and the block must also drop with
                    // this tool. Both checks must pass, along with the type and tier checks.
                    if (challenge == null
                            || !matchesChallengeToolType(challenge.toolType(), heldToolType)
                            || toolTier < Math.max(1, Math.min(5, challenge.minimumTier()))
                            || tool.getDestroySpeed(state) <= 1.0F
                            || !tool.isCorrectToolForDrops(state)) {
                        continue;
                    }

                    // Progress is read before and after the increment because the increment may
                    // leave the value unchanged. Only a real change marks the tabs for syncing.
                    int oldProgress = PlayerChallengeProgress.getProgress(player, tab, node, entry);
                    PlayerChallengeProgress.increment(player, tab, node, entry);
                    int newProgress = PlayerChallengeProgress.getProgress(player, tab, node, entry);
                    if (newProgress != oldProgress) {
                        progressChanged = true;
                    }

                    // Readiness is checked after each counted entry, so a node can complete
                    // partway through its own entry loop on the same break.
                    if (PlayerChallengeProgress.markNodeCompleteIfReady(player, tab, node)) {
                        completeNode(player, tab, node);
                    }
                }
            }
        }

        // At most one sync is sent per break, however many entries changed.
        if (progressChanged) {
            ChallengeProgressSync.sendToPlayer(player, tabs);
        }
    }

    // Challenges without a required tool type accept any tool except a hoe.
    private static boolean matchesChallengeToolType(@Nullable MeldedToolType requiredToolType, MeldedToolType heldToolType) {
        // Otherwise the held type must equal the required type exactly.
        if (requiredToolType == null) {
            return heldToolType != MeldedToolType.HOE;
        }
        return requiredToolType == heldToolType;
    }

    /**
     * Grants the node's rewards and tries to send them as a reward notification. When the reward
     * packets report that none was sent, a plain completion packet carrying the tab id, node id,
     * name and icon is sent instead. The client therefore gets one notification either way.
     */
    static void completeNode(ServerPlayer player, ChallengeTabData tab, ChallengeNodeData node) {
        List<GrantedChallengeReward> grantedRewards = ChallengeRewardManager.grantNodeRewards(player, node);
        boolean rewardToastSent = ChallengeRewardPackets.sendGrantedRewards(player, tab, node, grantedRewards);
        if (!rewardToastSent) {
            PacketDistributor.sendToPlayer(
                    player,
                    new ChallengeCompletedPacket(tab.id(), node.resourceId(), node.name(), getChallengeIcon(node))
            );
        }
    }

    /**
     * A null or blank icon falls back to "minecraft:iron_pickaxe". Any other icon is sent with
     * surrounding whitespace trimmed.
     */
    private static String getChallengeIcon(ChallengeNodeData node) {
        if (node.icon() == null || node.icon().isBlank()) {
            return DEFAULT_ICON.toString();
        }
        return node.icon().trim();
    }
}
