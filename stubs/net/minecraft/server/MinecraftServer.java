// Stand-in for Minecraft 1.21.1 (host); only what melded calls.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.resources.RegistryDataLoader;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class MinecraftServer {
    private final Path worldPath;
    private final List<Path> packs;
    private final ServerLevel overworld = new ServerLevel(this);
    private final PlayerList playerList = new PlayerList();

    public MinecraftServer(Path worldPath, List<Path> packs) {
        this.worldPath = worldPath;
        this.packs = List.copyOf(packs);
    }

    public Path getWorldPath(LevelResource resource) {
        return worldPath.resolve(resource.getId()).normalize();
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    /** Datapack registries, then the AddReloadListenerEvent listeners, then the player sync. */
    public void reloadResources() {
        ResourceManager manager = new ResourceManager(PackType.SERVER_DATA, packs);
        // Worldgen registries are read again on every reload here; the game loads them once when
        // the world opens, and its reloads run asynchronously.
        RegistryDataLoader.load(manager);
        NeoForge.EVENT_BUS.post(new AddReloadListenerEvent()).getListeners().forEach(listener -> listener.reload(manager));
        NeoForge.EVENT_BUS.post(new OnDatapackSyncEvent(playerList.getPlayers()));
    }

    public void tick() {
        overworld.tick();
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post());
    }
}
