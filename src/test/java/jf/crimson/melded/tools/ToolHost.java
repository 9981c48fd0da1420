package jf.crimson.melded.tools;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import jf.crimson.melded.registry.ModDataComponents;
import jf.crimson.melded.registry.ModItems;
import jf.crimson.melded.tool.MeldedToolType;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.StandInLoader;
import net.neoforged.neoforge.common.ItemAbility;

/** The host's part for the tool tests: a client-side load, a server over a datapack, players joining. */
public final class ToolHost {
    /** Where use places the block that the ability changes. */
    public static final BlockPos USED_AT = new BlockPos(0, 64, 0);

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

    /** A host block the ability turns into basalt, as the game's logs, dirt and campfires are turned. */
    private static BlockState changedBy(ItemAbility ability) {
        return new Block(BlockBehaviour.Properties.of()) {
            @Override
            public BlockState getToolModifiedState(BlockState state, UseOnContext context, ItemAbility used, boolean simulate) {
                return used == ability && context.getItemInHand().canPerformAction(used) ? Blocks.BASALT.defaultBlockState() : null;
            }
        }.defaultBlockState();
    }

    /** The player holds the tool (its stats refreshed by a tick) and uses it on a block at USED_AT that the ability changes. */
    public static InteractionResult use(ServerPlayer player, ItemStack tool, ItemAbility ability) {
        player.serverLevel().setBlock(USED_AT, changedBy(ability), 3);
        player.getInventory().setItem(0, tool);
        player.server.tick();
        return tool.getItem().useOn(new UseOnContext(player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(USED_AT), Direction.UP, USED_AT, false)));
    }
}
