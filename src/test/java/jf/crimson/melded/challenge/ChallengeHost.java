/*
 * Test fixture that loads melded on the client side and writes challenge tab files into a
 * temporary datapack and world folder. It then starts a server from those folders with one joined
 * player and a matching client player. The file writers return the host, so tabs chain into start.
 */
package jf.crimson.melded.challenge;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import jf.crimson.melded.challenge.client.ClientChallengeTabs;
import jf.crimson.melded.challenge.progress.PlayerChallengeProgress;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.StandInLoader;

/** Starts melded on the client side of the stand-in host with one joined player. */
final class ChallengeHost {
    final Path world;
    final Path datapack;
    MinecraftServer server;
    ServerPlayer player;
    /** The client's own player: same UUID, a client level, so unlock checks read the synced copy. */
    Player clientPlayer;

    ChallengeHost(Path dir) {
        this.world = dir.resolve("world");
        this.datapack = dir.resolve("pack");
        StandInLoader.load(Dist.CLIENT);
        new Minecraft();
        // Client tabs and synced progress are static, so they are cleared to keep one test's data
        // out of the next.
        ClientChallengeTabs.clear();
        PlayerChallengeProgress.replaceSynced(Map.of());
    }

    /** A datapack tab data/<namespace>/melded/challenge_tabs/<name>.tab. */
    ChallengeHost tab(String namespace, String name, String json) {
        return write(datapack.resolve("data/" + namespace + "/melded/challenge_tabs/" + name + ".tab"), json);
    }

    /** A file in the world's melded/challenge_tabs folder. */
    ChallengeHost worldFile(String name, String text) {
        return write(world.resolve("melded/challenge_tabs/" + name), text);
    }

    private ChallengeHost write(Path file, String text) {
        try {
            // Parent folders are created on demand, so nested tab paths need no setup.
            Files.createDirectories(file.getParent());
            Files.writeString(file, text);
        } catch (IOException exception) {
            // Wrapped so the chained builder methods need no throws clause.
            throw new UncheckedIOException(exception);
        }
        return this;
    }

    String read(String name) throws IOException {
        return Files.readString(world.resolve("melded/challenge_tabs/" + name));
    }

    ChallengeHost start(int permissionLevel) {
        server = StandInLoader.startServer(world, datapack);
        player = new ServerPlayer(server, server.overworld());
        player.setPermissionLevel(permissionLevel);
        clientPlayer = new Player(new ClientLevel());
        clientPlayer.setUUID(player.getUUID());
        clientPlayer.setPermissionLevel(permissionLevel);
        Minecraft.getInstance().player = clientPlayer;
        server.getPlayerList().placeNewPlayer(player);
        return this;
    }

    void op() {
        // Both players are raised together so server-side and client-side permission checks agree.
        player.setPermissionLevel(2);
        clientPlayer.setPermissionLevel(2);
    }

    /** A tab with one node whose challenge and reward are the given JSON (reward may be empty). */
    static String tabJson(String name, String requiredMod, String node, String challenge, String rewards) {
        // Values are spliced in unescaped, so names and ids must not contain quotes; challenge is
        // a raw JSON member such as "mine_blocks":{...}, and rewards is a raw, comma-separated run
        // of JSON objects.
        return "{\"name\":\"" + name + "\",\"required_mod_id\":\"" + requiredMod + "\",\"nodes\":[{\"id\":\"" + node
                + "\",\"name\":\"" + node + "\",\"challenges\":[{\"id\":\"c\"," + challenge + "}],\"rewards\":[" + rewards + "]}]}";
    }

    static String tabJson(String name) {
        // One node "n" whose challenge is to mine one block, with no required mod and no rewards.
        return tabJson(name, "", "n", "\"mine_blocks\":{\"count\":1}", "");
    }
}
