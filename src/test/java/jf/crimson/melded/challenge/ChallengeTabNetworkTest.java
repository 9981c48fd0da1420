/*
 * Drives the challenge tab packets and the challenges screen end to end. A request fills the
 * client cache with tabs, node completion and tool unlocks, while save, delete, reorder and live
 * refresh take effect only for operators. Each assertion straight after a send relies on the
 * packet being handled before the send returns. ClientChallengeTabs is shared by the packet
 * handlers and the screen, so the last test checks how an update merges into a screen that is
 * already editing.
 */
package jf.crimson.melded.challenge;

import static jf.crimson.melded.challenge.ChallengeHost.tabJson;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;

import jf.crimson.melded.challenge.client.ClientChallengeTabs;
import jf.crimson.melded.challenge.data.ChallengeNodeData;
import jf.crimson.melded.challenge.data.ChallengeTabData;
import jf.crimson.melded.challenge.io.ChallengeTabRepository;
import jf.crimson.melded.challenge.network.DeleteChallengeTabPacket;
import jf.crimson.melded.challenge.network.RequestChallengeTabsPacket;
import jf.crimson.melded.challenge.network.SaveChallengeTabOrderPacket;
import jf.crimson.melded.challenge.network.SaveChallengeTabPacket;
import jf.crimson.melded.challenge.progress.PlayerChallengeProgress;
import jf.crimson.melded.client.MeldedClient;
import jf.crimson.melded.material.PlayerMaterialProgress;
import jf.crimson.melded.screen.MeldedChallengesScreen;
import jf.crimson.melded.tool.MeldedToolType;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.loading.StandInLoader;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ChallengeTabNetworkTest {
    @TempDir
    Path dir;

    /**
     * Ids as the client cache holds them, in its order.
     */
    private static List<String> clientIds() {
        return ClientChallengeTabs.tabs().stream().map(tab -> tab.id().toString()).toList();
    }

    /**
     * Labels of the screen's children, each read as a Button.
     */
    private static List<String> buttons(MeldedChallengesScreen screen) {
        return screen.children().stream().map(Button::getMessage).map(message -> message.getString()).toList();
    }

    /**
     * Presses the first child with exactly this label; orElseThrow fails the test if the screen
     * shows no such button.
     */
    private static void press(MeldedChallengesScreen screen, String label) {
        screen.children().stream().filter(button -> button.getMessage().getString().equals(label)).findFirst().orElseThrow().onPress();
    }

    @Test
    void requestReturnsTabsProgressAndUnlocksAndOnlyOperatorsRefreshLive() {
        ChallengeHost host = new ChallengeHost(dir).tab("melded", "alpha", tabJson("A")).start(0);
        // Index 1 because the bundled first_steps tab comes first in the merged list.
        ChallengeTabData alpha = ChallengeTabRepository.loadMerged(host.server).get(1);
        ChallengeNodeData node = alpha.nodes().get(0);
        // One increment on the node's first challenge, then a completion check, so the node is
        // marked done before the request.
        PlayerChallengeProgress.increment(host.player, alpha, node, node.challenges().get(0));
        PlayerChallengeProgress.markNodeCompleteIfReady(host.player, alpha, node);
        PlayerMaterialProgress.unlockTier(host.player, MeldedToolType.AXE, 3);

        // The plain request carries the tabs, the node's completion and the axe tier 3 unlock to
        // the client.
        PacketDistributor.sendToServer(new RequestChallengeTabsPacket());
        assertEquals(List.of("melded:first_steps", "melded:alpha"), clientIds());
        assertTrue(PlayerChallengeProgress.isSyncedComplete(alpha, node));
        assertEquals(3, PlayerMaterialProgress.getUnlockedTier(host.clientPlayer, MeldedToolType.AXE));

        // Written after start, so only a reload can see the late tab.
        host.worldFile("late.tab", tabJson("Late"));
        PacketDistributor.sendToServer(new RequestChallengeTabsPacket(true));
        // The refresh came from a non-operator and was ignored, so the two tabs from start remain.
        assertEquals(2, clientIds().size());
        host.op();
        PacketDistributor.sendToServer(new RequestChallengeTabsPacket(true));
        assertEquals(List.of("melded:first_steps", "melded:alpha", "melded:late"), clientIds());
    }

    @Test
    void operatorsSaveDeleteAndReorderTabsOthersAreRefused() throws Exception {
        // While the player is not an operator, all three edits below are refused: alpha.tab is
        // never written, first_steps is not disabled and tab.order is unchanged.
        ChallengeHost host = new ChallengeHost(dir).tab("melded", "alpha", tabJson("A")).start(0);
        ChallengeTabData alpha = ChallengeTabRepository.loadMerged(host.server).get(1);
        String order = host.read("tab.order");
        Path saved = host.world.resolve("melded/challenge_tabs/alpha.tab");
        PacketDistributor.sendToServer(new SaveChallengeTabPacket(alpha));
        PacketDistributor.sendToServer(new DeleteChallengeTabPacket(ResourceLocation.parse("melded:first_steps")));
        PacketDistributor.sendToServer(new SaveChallengeTabOrderPacket(List.of(alpha.id())));
        assertFalse(Files.exists(saved));
        assertTrue(host.read("first_steps.tab").contains("First Steps"));
        assertEquals(order, host.read("tab.order"));

        // The operator edits through the screen that the registered key mapping opens.
        host.op();
        // Posting the registration event collects exactly one mapping, the one that opens the
        // challenges screen.
        List<KeyMapping> keys = new ArrayList<>();
        StandInLoader.postModEvent(new RegisterKeyMappingsEvent(keys));
        assertEquals(List.of(MeldedClient.OPEN_CHALLENGES), keys);
        KeyMapping.click(InputConstants.KEY_J);
        // The key press is acted on at the next client tick, which opens the screen.
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        MeldedChallengesScreen screen = (MeldedChallengesScreen) Minecraft.getInstance().screen;
        press(screen, "Edit");
        // Move Down acts on first_steps, the tab shown first, so the order becomes alpha then
        // first_steps.
        press(screen, "Move Down");
        assertEquals("melded:alpha\nmelded:first_steps\n", host.read("tab.order").replace("\r", ""));
        // Selecting A and saving writes alpha.tab containing its name.
        press(screen, "A");
        press(screen, "Save");
        assertTrue(Files.readString(saved).contains("\"A\""));
        press(screen, "First Steps");
        // Deleting renames the file to .disabled instead of removing it, and the client cache
        // drops the tab.
        press(screen, "Delete");
        assertTrue(Files.exists(host.world.resolve("melded/challenge_tabs/first_steps.tab.disabled")));
        assertEquals(List.of("melded:alpha"), clientIds());
    }

    /** Tab ids become file names, so an id with dots or slashes is never written. */
    @Test
    void anUnsafeTabIdIsNotSaved() {
        ChallengeHost host = new ChallengeHost(dir).start(2);
        // From challenge_tabs, the path ../evil would resolve to melded/evil.tab, the file checked
        // below.
        PacketDistributor.sendToServer(new SaveChallengeTabPacket(new ChallengeTabData(ResourceLocation.parse("melded:../evil"),
                "Evil", "", null, 1, false, "", List.of(), List.of())));
        assertFalse(Files.exists(host.world.resolve("melded/evil.tab")));
    }

    @Test
    void clientCacheFillsAnEmptyScreenAndOnlyAddsMissingTabsWhileEditing() {
        ChallengeHost host = new ChallengeHost(dir).tab("melded", "alpha", tabJson("A")).start(2);
        // The tabs were synced during start, so the screen fills from the client cache as soon as
        // it is set.
        MeldedChallengesScreen screen = new MeldedChallengesScreen();
        Minecraft.getInstance().setScreen(screen);
        assertTrue(screen.hasLoadedChallengeTabs());
        assertEquals(List.of("First Steps", "A", "Edit"), buttons(screen));

        press(screen, "Edit");
        ChallengeTabData renamed = new ChallengeTabData(ResourceLocation.parse("melded:alpha"), "Renamed", "", null, 1, false, "", List.of(), List.of());
        ChallengeTabData extra = new ChallengeTabData(ResourceLocation.parse("melded:extra"), "Extra", "", null, 1, false, "", List.of(), List.of());
        // While editing, alpha keeps its shown name A instead of taking Renamed, and only the
        // unknown extra tab is appended.
        ClientChallengeTabs.replace(List.of(renamed, extra));
        // subList because edit mode shows more buttons after the tab buttons.
        assertEquals(List.of("First Steps", "A", "Extra"), buttons(screen).subList(0, 3));
    }
}
