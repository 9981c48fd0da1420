/*
 * A client screen that asks the server for the challenge tabs on first open. It shows one button
 * per tab and, for the selected tab, each node with a tick when complete and each entry's progress
 * against its required count. Replies arrive through replaceChallengeTabs or
 * addMissingChallengeTabs, and any change to the list or selection rebuilds every widget from
 * tabs. Players with permission level 2 get an edit toggle. In edit mode the selected tab can be
 * moved, deleted or saved, each sent to the server as it happens, and refresh asks for the whole
 * list again.
 */
package jf.crimson.melded.screen;

import java.util.ArrayList;
import java.util.List;

import jf.crimson.melded.challenge.data.ChallengeEntryData;
import jf.crimson.melded.challenge.data.ChallengeNodeData;
import jf.crimson.melded.challenge.data.ChallengeTabData;
import jf.crimson.melded.challenge.network.DeleteChallengeTabPacket;
import jf.crimson.melded.challenge.network.RequestChallengeTabsPacket;
import jf.crimson.melded.challenge.network.SaveChallengeTabOrderPacket;
import jf.crimson.melded.challenge.network.SaveChallengeTabPacket;
import jf.crimson.melded.challenge.progress.PlayerChallengeProgress;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Lists the challenge tabs and the selected tab's nodes with the player's progress. An operator
 * can switch to editing, where the selected tab can be moved, deleted, saved, or the list
 * refreshed from the server.
 */
public class MeldedChallengesScreen extends Screen {
    /**
     * The screen's local copy of the tabs; moves and deletes change it and send a packet at once,
     * and save sends its current state.
     */
    private final List<ChallengeTabData> tabs = new ArrayList<>();
    private boolean loaded;
    private boolean editing;
    /**
     * Stays below tabs.size() except when tabs is empty, where it is 0; every reader checks
     * selected < tabs.size() before indexing.
     */
    private int selected;

    public MeldedChallengesScreen() {
        super(Component.translatable("melded.screen.challenges"));
    }

    public boolean hasLoadedChallengeTabs() {
        return this.loaded;
    }

    public boolean isEditingChallengeTabs() {
        return this.editing;
    }

    public void replaceChallengeTabs(List<ChallengeTabData> newTabs) {
        this.tabs.clear();
        this.tabs.addAll(newTabs);
        this.loaded = true;
        // The clamp keeps the old selection when it still fits, e.g. selected 4 with 3 new tabs
        // becomes 2, and gives 0 for an empty list.
        this.selected = Math.min(this.selected, Math.max(0, this.tabs.size() - 1));
        this.rebuildWidgets();
    }

    /**
     * While editing, only tabs the screen lacks are taken, so its own changes stay.
     */
    public void addMissingChallengeTabs(List<ChallengeTabData> newTabs) {
        for (ChallengeTabData tab : newTabs) {
            // Matching is by id alone, and new tabs are appended after the local order.
            if (this.tabs.stream().noneMatch(existing -> existing.id().equals(tab.id()))) {
                this.tabs.add(tab);
            }
        }
        this.rebuildWidgets();
    }

    @Override
    protected void init() {
        this.addWidgets();
        // Asked last: the reply rebuilds the widgets with the tabs.
        if (!this.loaded) {
            PacketDistributor.sendToServer(new RequestChallengeTabsPacket());
        }
    }

    private void addWidgets() {
        for (int index = 0; index < this.tabs.size(); index++) {
            // Copied to an effectively final local so each button's lambda keeps its own index.
            int tabIndex = index;
            this.addRenderableWidget(Button.builder(Component.literal(this.tabs.get(index).name()), button -> {
                this.selected = tabIndex;
                this.rebuildWidgets();
            }).bounds(10, 30 + index * 22, 100, 20).build());
        }
        // With no player or a permission level below 2, only the tab buttons are added.
        if (this.minecraft.player == null || !this.minecraft.player.hasPermissions(2)) {
            return;
        }
        this.addRenderableWidget(Button.builder(Component.translatable(this.editing ? "melded.screen.done" : "melded.screen.edit"), button -> {
            this.editing = !this.editing;
            this.rebuildWidgets();
        }).bounds(this.width - 90, 6, 80, 20).build());
        if (!this.editing) {
            return;
        }
        // Edit buttons sit in rows under the toggle at the right edge, using the same 22-pixel
        // spacing from y 30 as the tabs.
        this.addEditButton(0, "melded.screen.move_up", () -> this.move(-1));
        this.addEditButton(1, "melded.screen.move_down", () -> this.move(1));
        this.addEditButton(2, "melded.screen.delete", this::deleteSelected);
        this.addEditButton(3, "melded.screen.save", () -> {
            // With no tabs, save sends nothing.
            if (this.selected < this.tabs.size()) {
                PacketDistributor.sendToServer(new SaveChallengeTabPacket(this.tabs.get(this.selected)));
            }
        });
        this.addEditButton(4, "melded.screen.refresh", () -> {
            // The reply then replaces the whole list.
            this.loaded = false;
            PacketDistributor.sendToServer(new RequestChallengeTabsPacket(true));
        });
    }

    private void addEditButton(int row, String key, Runnable action) {
        this.addRenderableWidget(Button.builder(Component.translatable(key), button -> action.run())
                .bounds(this.width - 90, 30 + row * 22, 80, 20).build());
    }

    private void move(int offset) {
        int target = this.selected + offset;
        // Moves that would leave the list, like moving the first tab up, do nothing and send
        // nothing.
        if (this.selected >= this.tabs.size() || target < 0 || target >= this.tabs.size()) {
            return;
        }
        // Removing then inserting at the target swaps the tab with its neighbour: with A B C and
        // selected 1, moving down removes B and inserts it at 2, giving A C B.
        this.tabs.add(target, this.tabs.remove(this.selected));
        this.selected = target;
        // The whole id order is sent, not just the moved tab.
        PacketDistributor.sendToServer(new SaveChallengeTabOrderPacket(this.tabs.stream().map(ChallengeTabData::id).toList()));
        this.rebuildWidgets();
    }

    private void deleteSelected() {
        if (this.selected >= this.tabs.size()) {
            return;
        }
        // The tab is removed locally and its id is sent in the same step; the selection then
        // clamps, e.g. deleting index 2 of three tabs leaves index 1.
        PacketDistributor.sendToServer(new DeleteChallengeTabPacket(this.tabs.remove(this.selected).id()));
        this.selected = Math.max(0, Math.min(this.selected, this.tabs.size() - 1));
        this.rebuildWidgets();
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawString(this.font, this.title, 10, 10, 0xFFFFFF);
        if (this.selected >= this.tabs.size()) {
            return;
        }
        ChallengeTabData tab = this.tabs.get(this.selected);
        int y = 30;
        for (ChallengeNodeData node : tab.nodes()) {
            // Completion and counts come from PlayerChallengeProgress, queried per tab, node and
            // entry.
            String done = PlayerChallengeProgress.isSyncedComplete(tab, node) ? " \u2714" : "";
            graphics.drawString(this.font, node.name() + done, 120, y, 0xFFFF55);
            // Node rows and their indented entry rows share one y counter at 11 pixels a line, so
            // a node with two entries takes 33 pixels.
            y += 11;
            for (ChallengeEntryData entry : node.challenges()) {
                graphics.drawString(this.font, "  " + entry.id() + ": "
                        + PlayerChallengeProgress.getSyncedProgress(tab, node, entry) + "/" + entry.requiredCount(), 120, y, 0xCCCCCC);
                y += 11;
            }
        }
    }
}
