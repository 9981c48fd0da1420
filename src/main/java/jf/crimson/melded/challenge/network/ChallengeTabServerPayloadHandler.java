/*
 * Handles the server side of the challenge tab editor: requests for the merged tab list, saving or
 * deleting a tab file, and saving the tab order. Each edit writes through a file manager, then
 * invalidates ChallengeTabRepository's cached merge so the next loadMerged rebuilds it. Save and
 * delete then push the fresh list back to the sender through sendTo. Edits and live refreshes
 * quietly drop requests from players below permission level 2.
 */
package jf.crimson.melded.challenge.network;

import com.mojang.logging.LogUtils;

import java.io.IOException;

import jf.crimson.melded.challenge.io.ChallengeTabFileManager;
import jf.crimson.melded.challenge.io.ChallengeTabOrderFileManager;
import jf.crimson.melded.challenge.io.ChallengeTabRepository;
import jf.crimson.melded.challenge.progress.ChallengeProgressSync;
import jf.crimson.melded.material.PlayerMaterialProgress;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.slf4j.Logger;

/** Server-side handling of challenge editor packets; edits require permission level 2. */
public final class ChallengeTabServerPayloadHandler {
    private static final Logger LOGGER = LogUtils.getLogger();

    private ChallengeTabServerPayloadHandler() {
    }

    /**
     * A plain request needs no permission and gets the full sync from sendTo. A live refresh is
     * restricted, rebuilds the merge, and sends only the tab list, without challenge or material
     * progress.
     */
    public static void handleRequest(RequestChallengeTabsPacket packet, IPayloadContext context) {
        if (context.player() instanceof ServerPlayer player) {
            if (packet.liveRefresh()) {
                var server = player.getServer();
                if (server == null || !player.hasPermissions(2)) {
                    return;
                }
                // Invalidating first forces loadMerged to rebuild instead of returning the cached
                // merge.
                ChallengeTabRepository.invalidate(server);
                PacketDistributor.sendToPlayer(player, new SyncChallengeTabsPacket(ChallengeTabRepository.loadMerged(server)));
                return;
            }
            sendTo(player);
        }
    }

    public static void handleSave(SaveChallengeTabPacket packet, IPayloadContext context) {
        if (context.player() instanceof ServerPlayer player) {
            if (!player.hasPermissions(2)) {
                return;
            }
            var server = player.getServer();
            if (server == null) {
                return;
            }
            // Order matters: the file is written, then the cache is dropped, then the sender is
            // resynced, so the list sent back already contains the change. If save throws, neither
            // the invalidation nor the resync happens.
            try {
                new ChallengeTabFileManager(server).save(packet.tab());
                ChallengeTabRepository.invalidate(server);
                sendTo(player);
            } catch (Exception exception) {
                // Save failed; keep the server running.
                LOGGER.error("Failed to save challenge tab {}", packet.tab().id(), exception);
            }
        }
    }

    public static void handleDelete(DeleteChallengeTabPacket packet, IPayloadContext context) {
        if (context.player() instanceof ServerPlayer player) {
            if (!player.hasPermissions(2)) {
                return;
            }
            var server = player.getServer();
            if (server == null) {
                return;
            }
            try {
                new ChallengeTabFileManager(server).delete(packet.id());
                ChallengeTabRepository.invalidate(server);
                sendTo(player);
            } catch (Exception exception) {
                // Delete failed; keep the server running.
                LOGGER.error("Failed to delete challenge tab {}", packet.id(), exception);
            }
        }
    }

    /**
     * Loads the merged list once and reuses it for both the tab sync and the progress sync, so the
     * two packets describe the same tabs; material progress is synced last. Sends nothing if the
     * player has no server.
     */
    private static void sendTo(ServerPlayer player) {
        var server = player.getServer();
        if (server == null) {
            return;
        }
        var tabs = ChallengeTabRepository.loadMerged(server);
        PacketDistributor.sendToPlayer(player, new SyncChallengeTabsPacket(tabs));
        ChallengeProgressSync.sendToPlayer(player, tabs);
        PlayerMaterialProgress.syncToPlayer(player);
    }

    /**
     * Unlike the other handlers, this one defers its work with enqueueWork, reads player.server
     * without a null check, and catches only IOException. It also sends no sync packet back to the
     * player.
     */
    public static void handleSaveOrder(SaveChallengeTabOrderPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) {
                return;
            }
            if (!player.hasPermissions(2)) {
                return;
            }
            try {
                new ChallengeTabOrderFileManager(player.server).save(packet.tabIds());
                ChallengeTabRepository.invalidate(player.server);
            } catch (IOException exception) {
                LOGGER.error("Failed to save the challenge tab order", exception);
            }
        });
    }
}
