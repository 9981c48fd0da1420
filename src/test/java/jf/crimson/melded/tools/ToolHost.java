package jf.crimson.melded.tools;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import jf.crimson.melded.registry.ModDataComponents;
import jf.crimson.melded.registry.ModItems;
import jf.crimson.melded.tool.MeldedToolType;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.StandInLoader;

/** The host's part for the tool tests: a client-side load, a server over a datapack, players joining. */
public final class ToolHost {
    private ToolHost() {
    }

    /** Writes data/melded/melded/<path>.json into the pack. */
    public static void write(Path pack, String path, String json) throws IOException {
        Path file = pack.resolve("data/melded/melded/" + path + ".json");
        Files.createDirectories(file.getParent());
        Files.writeString(file, json);
    }

    public static MinecraftServer start(Path dir) {
        StandInLoader.load(Dist.CLIENT);
        return StandInLoader.startServer(dir.resolve("world"), dir.resolve("pack"));
    }

    /** A server player joins at the origin; the first to join is also the client's own player. */
    public static ServerPlayer join(MinecraftServer server) {
        ServerPlayer player = new ServerPlayer(server, server.overworld());
        if (Minecraft.getInstance().player == null || server.getPlayerList().getPlayers().isEmpty()) {
            Minecraft client = new Minecraft();
            client.level = new ClientLevel();
            client.player = new Player(client.level);
            client.player.setUUID(player.getUUID());
        }
        server.getPlayerList().placeNewPlayer(player);
        return player;
    }

    public static void tick(MinecraftServer server, int times) {
        for (int i = 0; i < times; i++) {
            server.tick();
        }
    }

    public static ItemStack tool(MeldedToolType type, String head, String handle, String special) {
        ItemStack stack = new ItemStack(ModItems.TOOLS.get(type).get());
        stack.set(ModDataComponents.HEAD_MATERIAL.get(), ResourceLocation.parse(head));
        stack.set(ModDataComponents.HANDLE_MATERIAL.get(), ResourceLocation.parse(handle));
        if (special != null) {
            stack.set(ModDataComponents.SPECIAL_MATERIAL.get(), ResourceLocation.parse(special));
        }
        return stack;
    }
}
