/*
 * Drives challenge progress on a started host by breaking basalt with melded tools, placing blocks
 * by hand and with a trowel, and using tool abilities. It then reads the progress the client
 * received and the toasts shown. The tests cover the counting rules (tool type, minimum tier, hand
 * versus trowel, named ability), rewards granted once on completion, and unlocks and progress kept
 * by a respawned player.
 */
package jf.crimson.melded.challenge;

import static jf.crimson.melded.challenge.ChallengeHost.tabJson;
import static jf.crimson.melded.tools.ToolHost.tool;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import jf.crimson.melded.challenge.data.ChallengeNodeData;
import jf.crimson.melded.challenge.data.ChallengeTabData;
import jf.crimson.melded.challenge.io.ChallengeTabRepository;
import jf.crimson.melded.challenge.progress.PlayerChallengeProgress;
import jf.crimson.melded.event.TrowelEvents;
import jf.crimson.melded.material.PlayerMaterialProgress;
import jf.crimson.melded.tool.MeldedToolType;
import jf.crimson.melded.tools.ToolHost;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.ItemAbilities;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ChallengeProgressTest {
    /**
     * Two breaks with a melded pickaxe of tier 2 or more; the tests below show a stone head falls
     * short and an iron head passes.
     */
    private static final String MINE_TWO = "\"mine_blocks\":{\"count\":2,\"minimumTier\":2,\"toolType\":\"melded:pickaxe\"}";

    @TempDir
    Path dir;

    /** The player's progress in a node's only entry, as the client last received it. */
    private static int synced(ChallengeHost host, String tabId, int node) {
        ChallengeTabData tab = tab(host, tabId);
        ChallengeNodeData data = tab.nodes().get(node);
        return PlayerChallengeProgress.getSyncedProgress(tab, data, data.challenges().get(0));
    }

    private static ChallengeTabData tab(ChallengeHost host, String tabId) {
        // Loads the datapack and world tabs merged and picks the one whose id string matches, such
        // as "melded:dig" for data/melded/melded/challenge_tabs/dig.tab; throws when none does.
        return ChallengeTabRepository.loadMerged(host.server).stream()
                .filter(candidate -> candidate.id().toString().equals(tabId)).findFirst().orElseThrow();
    }

    private static List<String> toasts() {
        // Each toast becomes "title: message", so a test compares one ordered list of strings.
        return Minecraft.getInstance().getToasts().toasts.stream()
                .map(toast -> toast.title().getString() + ": " + toast.message().getString()).toList();
    }

    private static void breakBasalt(ChallengeHost host, ItemStack tool) {
        host.player.setItemInHand(InteractionHand.MAIN_HAND, tool);
        host.server.tick();
        NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(host.server.overworld(), BlockPos.ZERO,
                Blocks.BASALT.defaultBlockState(), host.player));
    }

    @Test
    void miningAdvancesChallengesAndACompletedNodeGrantsItsRewardsOnce() {
        // Puts basalt in the pickaxe tag so these breaks are on a block the pickaxe mines.
        TagKey.bind(BlockTags.MINEABLE_WITH_PICKAXE, List.of(Blocks.BASALT));
        ChallengeHost host = new ChallengeHost(dir)
                .tab("melded", "dig", tabJson("Dig", "", "deep", MINE_TWO,
                        "{\"material_tier\":{\"toolType\":\"melded:pickaxe\",\"tier\":3}},{\"material_unlock\":\"melded:magma\"}"))
                .tab("melded", "plain", tabJson("Plain", "", "shallow", "\"mine_blocks\":{\"count\":1}", ""))
                .start(0);
        ItemStack pickaxe = tool(MeldedToolType.PICKAXE, "melded:iron", "melded:wood", null);
        breakBasalt(host, pickaxe);
        // After one break the dig node has 1 of 2, while the plain node needs only 1 and
        // completes, giving the first toast.
        assertEquals(1, synced(host, "melded:dig", 0));
        assertEquals(List.of("shallow: Challenge complete"), toasts());

        breakBasalt(host, pickaxe);
        breakBasalt(host, pickaxe);
        // Three breaks, yet progress stays at 2, the target; each of the node's two rewards toasts
        // once and not again on the third break.
        assertEquals(2, synced(host, "melded:dig", 0));
        assertEquals(List.of("shallow: Challenge complete", "deep: Pickaxe tier 3 unlocked", "deep: Material melded:magma unlocked"), toasts());
        // Read from the client player, so the tier 3 reward reached the client.
        assertEquals(3, PlayerMaterialProgress.getUnlockedTier(host.clientPlayer, MeldedToolType.PICKAXE));

        ServerPlayer respawned = new ServerPlayer(host.server, host.server.overworld());
        // Passing false copies from a player who died rather than one returning from the End, so
        // unlocks and progress must persist through death.
        respawned.restoreFrom(host.player, false);
        assertEquals(3, PlayerMaterialProgress.getUnlockedTier(respawned, MeldedToolType.PICKAXE), "unlocks survive death");
        ChallengeTabData dig = tab(host, "melded:dig");
        assertTrue(PlayerChallengeProgress.isNodeMarkedComplete(respawned, dig, dig.nodes().get(0)), "so does progress");
    }

    /** Only the required tool type at the minimum tier counts; a missing type takes any tool but a hoe. */
    @Test
    void miningCountsOnlyMatchingToolsOfTheMinimumTier() {
        TagKey.bind(BlockTags.MINEABLE_WITH_PICKAXE, List.of(Blocks.BASALT));
        // Basalt is made hoe-mineable too, so the hoe below breaks a matching block and must still
        // not count.
        TagKey.bind(BlockTags.MINEABLE_WITH_HOE, List.of(Blocks.BASALT));
        ChallengeHost host = new ChallengeHost(dir)
                .tab("melded", "dig", tabJson("Dig", "", "deep", MINE_TWO, ""))
                .tab("melded", "any", tabJson("Any", "", "any", "\"mine_blocks\":{\"count\":5}", ""))
                .start(0);
        // The stone pickaxe fails dig's minimum tier but counts for "any", which names no tool
        // type.
        breakBasalt(host, tool(MeldedToolType.PICKAXE, "melded:stone", "melded:wood", null));
        // The iron hoe meets the tier but is the wrong type for dig, and as a hoe it is left out
        // of "any" too; hence 0 and 1.
        breakBasalt(host, tool(MeldedToolType.HOE, "melded:iron", "melded:wood", null));
        assertEquals(0, synced(host, "melded:dig", 0));
        assertEquals(1, synced(host, "melded:any", 0));
    }

    @Test
    void placingAdvancesHandAndTrowelChallengesByTrowelTier() {
        ChallengeHost host = new ChallengeHost(dir)
                .tab("melded", "hand", tabJson("Hand", "", "hand", "\"place_blocks\":{\"count\":5}", ""))
                .tab("melded", "trowel", tabJson("Trowel", "", "trowel",
                        "\"place_blocks\":{\"count\":5,\"minimumTier\":2,\"withTrowel\":true}", ""))
                .start(0);
        BlockItem basalt = new BlockItem(Blocks.BASALT, new Item.Properties());
        ItemStack blocks = new ItemStack(basalt, 64);
        host.player.setItemInHand(InteractionHand.MAIN_HAND, blocks);
        // A placement by hand advances only the hand challenge; the trowel challenge needs
        // withTrowel.
        basalt.place(new BlockPlaceContext(host.player, InteractionHand.MAIN_HAND, blocks,
                new BlockHitResult(Vec3.atCenterOf(BlockPos.ZERO), Direction.UP, BlockPos.ZERO, false)));
        assertEquals(1, synced(host, "melded:hand", 0));

        // The block stack moves to the off hand, as the main hand will hold the trowel.
        host.player.setItemInHand(InteractionHand.OFF_HAND, blocks);
        layLine(host, tool(MeldedToolType.TROWEL, "melded:stone", "melded:wood", null), 1);
        layLine(host, tool(MeldedToolType.TROWEL, "melded:iron", "melded:wood", null), 2);
        // Hand stays at 1, so trowel placements don't count as hand placements; trowel reaches 3
        // from the iron line alone, since the stone line's three blocks are below minimumTier 2.
        assertEquals(1, synced(host, "melded:hand", 0));
        assertEquals(3, synced(host, "melded:trowel", 0));
    }

    /** Queues a line of three blocks at height y with the trowel in hand, as the place-line packet does, and lets it run. */
    private static void layLine(ChallengeHost host, ItemStack trowel, int y) {
        host.player.setItemInHand(InteractionHand.MAIN_HAND, trowel);
        TrowelEvents.queueLine(host.player, trowel, new BlockPos(0, y, 0), Direction.EAST, 3, Direction.UP,
                false, Direction.NORTH, Half.BOTTOM, false, SlabType.BOTTOM);
        // The line is only queued, so the server runs 20 ticks for it to be placed before progress
        // is read.
        ToolHost.tick(host.server, 20);
    }

    /** Only the named ability, used with the required tool type, counts. */
    @Test
    void strippingWithTheRequiredToolAdvancesUseAbilityChallenges() {
        ChallengeHost host = new ChallengeHost(dir)
                .tab("melded", "strip", tabJson("Strip", "", "strip",
                        "\"use_ability\":{\"count\":2,\"toolType\":\"melded:axe\",\"ability\":\"strip\"}", ""))
                .start(0);
        // Neither use counts: the hoe uses the wrong ability, and the mattock uses the right
        // ability on a tool that isn't an axe.
        ToolHost.use(host.player, tool(MeldedToolType.HOE, "melded:wood", "melded:wood", null), ItemAbilities.HOE_TILL);
        ToolHost.use(host.player, tool(MeldedToolType.MATTOCK, "melded:wood", "melded:wood", null), ItemAbilities.AXE_STRIP);
        assertEquals(0, synced(host, "melded:strip", 0));
        ToolHost.use(host.player, tool(MeldedToolType.AXE, "melded:wood", "melded:wood", null), ItemAbilities.AXE_STRIP);
        // One strip with an axe gives 1 of the 2 needed.
        assertEquals(1, synced(host, "melded:strip", 0));
    }
}
