/*
 * Runs a trowel on a server player and a matching client player. A use starts a placement preview
 * on the client, and releasing the item sends the chosen line to the server. The server then
 * places blocks over ticks from the off hand or the hotbar, with one wear per block. The tests
 * also cover a broken block being put back from the off hand, the trowel's break speed and harvest
 * checks, and preview relays to players in range.
 */
package jf.crimson.melded.trowel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import jf.crimson.melded.item.ModularTrowelItem;
import jf.crimson.melded.network.TrowelPreviewServerPayloadHandler;
import jf.crimson.melded.network.TrowelPreviewSyncPacket;
import jf.crimson.melded.network.TrowelPreviewUpdatePacket;
import jf.crimson.melded.tool.MeldedToolType;
import jf.crimson.melded.tool.TrowelPlacement;
import jf.crimson.melded.tools.ToolHost;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TrowelTest {
    private static final Item PLANKS = new BlockItem(Blocks.OAK_PLANKS, new Item.Properties());
    /**
     * Stone bricks are placed here under both players, and later tests use it as a block that is
     * not recently placed.
     */
    private static final BlockPos GROUND = new BlockPos(0, 64, 0);

    @TempDir
    Path dir;
    private MinecraftServer server;
    private ServerPlayer user;
    private Player client;
    private ItemStack trowel;

    /** The user stands on GROUND in both worlds holding a wood trowel; the client is the user's. */
    @BeforeEach
    void start() {
        server = ToolHost.start(dir);
        user = ToolHost.join(server);
        client = Minecraft.getInstance().player;
        trowel = ToolHost.tool(MeldedToolType.TROWEL, "melded:wood", "melded:wood", null);
        user.getInventory().setItem(0, trowel);
        server.tick();
        // The client holds a copy of the refreshed trowel rather than the server's own stack.
        client.getInventory().setItem(0, trowel.copy());
        for (Player player : List.of(user, client)) {
            // At (0.5, 65, 0.5) each player stands centred on GROUND.
            player.setPos(0.5, 65, 0.5);
            player.level().setBlock(GROUND, Blocks.STONE_BRICKS.defaultBlockState(), 3);
        }
    }

    private static boolean planks(Level level, int x, int y, int z) {
        return level.getBlockState(new BlockPos(x, y, z)).is(Blocks.OAK_PLANKS);
    }

    @Test
    void aClickedLineIsSentOnReleaseAndPlacedOverTicksFromTheOffHand() {
        BlockPos clicked = new BlockPos(2, 64, 0);
        // Both sides get the same off-hand planks, clicked block and use, so the client's preview
        // and the server's state agree.
        for (Player player : List.of(user, client)) {
            player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(PLANKS, 10));
            player.level().setBlock(clicked, Blocks.STONE_BRICKS.defaultBlockState(), 3);
            trowel.getItem().useOn(new UseOnContext(player, InteractionHand.MAIN_HAND,
                    new BlockHitResult(new Vec3(2.5, 65, 0.5), Direction.UP, clicked, false)));
        }
        // The client's selection is set to three blocks east before the release sends it.
        ModularTrowelItem.updatePreviewSelection(client, Direction.EAST, 3);
        client.releaseUsingItem();

        // The first tick places a plank at (2, 65, 0), on top of the clicked block.
        server.tick();
        assertTrue(planks(user.level(), 2, 65, 0));
        assertFalse(planks(user.level(), 3, 65, 0), "one block per 3 ticks at mining speed 4");
        // By tick 7 the 3-tick pace has placed the second and third blocks, at x 3 and 4.
        ToolHost.tick(server, 6);
        assertTrue(planks(user.level(), 3, 65, 0) && planks(user.level(), 4, 65, 0));
        ToolHost.tick(server, 3);
        // At tick 10 a fourth block would be due, but the line is only three long.
        assertFalse(planks(user.level(), 5, 65, 0));
        assertEquals(3, trowel.getDamageValue(), "one wear per block");
        // Ten planks less three placed leaves seven.
        assertEquals(7, user.getOffhandItem().getCount());
        assertTrue(TrowelPlacement.isRecent(user.level(), new BlockPos(4, 65, 0)));
    }

    @Test
    void bridgingInTheAirPlacesFromTheHotbarAsFarAsTheBlocksGo() {
        for (Player player : List.of(user, client)) {
            // A yaw of -90 faces east, so the bridge runs along +x at the height of GROUND.
            player.setYRot(-90);
            player.getInventory().setItem(1, new ItemStack(PLANKS, 2));
            trowel.getItem().use(player.level(), player, InteractionHand.MAIN_HAND);
        }
        client.releaseUsingItem();
        // Seven ticks would be enough at the 3-tick pace for a third block, so its absence comes
        // only from running out of planks.
        ToolHost.tick(server, 7);

        assertTrue(planks(user.level(), 1, 64, 0) && planks(user.level(), 2, 64, 0));
        assertFalse(planks(user.level(), 3, 64, 0), "the line is cut to the two blocks carried");
        assertTrue(user.getInventory().getItem(1).isEmpty());
    }

    @Test
    void breakingWithABlockInTheOffHandPutsItBackAndTheTrowelMinesByItsLevel() {
        user.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(PLANKS, 5));
        BlockPos pos = new BlockPos(0, 64, 3);
        user.level().setBlock(pos, Blocks.STONE_BRICKS.defaultBlockState(), 3);
        // The break event is posted and the block is cleared by hand; the tick afterwards puts one
        // off-hand plank in its place.
        NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(user.level(), pos, Blocks.STONE_BRICKS.defaultBlockState(), user));
        user.level().setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
        server.tick();
        assertTrue(planks(user.level(), 0, 64, 3));
        assertEquals(4, user.getOffhandItem().getCount());

        assertEquals(10.0F, NeoForge.EVENT_BUS.post(new PlayerEvent.BreakSpeed(user, 1.0F, pos)).getNewSpeed(), "recent: 4 x 2.5");
        // GROUND is not recently placed, so it gets only the trowel's plain mining speed of 4.
        assertEquals(4.0F, NeoForge.EVENT_BUS.post(new PlayerEvent.BreakSpeed(user, 1.0F, GROUND)).getNewSpeed());

        Block hard = new Block(BlockBehaviour.Properties.of());
        // Tagging the new block as incorrect for wooden tools makes the wood trowel unable to
        // harvest it.
        TagKey.bind(BlockTags.INCORRECT_FOR_WOODEN_TOOL, List.of(hard));
        assertFalse(NeoForge.EVENT_BUS.post(new PlayerEvent.HarvestCheck(user, hard.defaultBlockState(), true)).canHarvest());
        // The oak log arrives marked as not harvestable, and the trowel's check turns that to
        // true.
        assertTrue(NeoForge.EVENT_BUS.post(new PlayerEvent.HarvestCheck(user, Blocks.OAK_LOG.defaultBlockState(), false)).canHarvest());
    }

    @Test
    void previewsAreRelayedToPlayersWithin128Blocks() {
        // Both observers join after the user, so the client player stays the user's until its UUID
        // is changed below.
        ServerPlayer near = ToolHost.join(server);
        ServerPlayer far = ToolHost.join(server);
        // Near is 100 blocks from the user along x, within 128; far is 200, outside.
        near.setPos(100.5, 65, 0.5);
        far.setPos(200.5, 65, 0.5);
        user.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(PLANKS, 5));
        trowel.getItem().use(user.level(), user, InteractionHand.MAIN_HAND);
        BlockPos start = new BlockPos(0, 64, 1);
        List<TrowelPreviewSyncPacket> received = new ArrayList<>();
        // A client handler for the sync packet collects every packet the server sends to the
        // client.
        PayloadRegistrar.TO_CLIENT.put(TrowelPreviewSyncPacket.TYPE.id(),
                new PayloadRegistrar.Registration<>(TrowelPreviewSyncPacket.STREAM_CODEC, (packet, context) -> received.add(packet)));
        // The context names the user as sender and runs queued work at once, so each handle call
        // is finished before the assertion.
        IPayloadContext fromUser = new IPayloadContext() {
            @Override
            public Player player() {
                return user;
            }

            @Override
            public void enqueueWork(Runnable task) {
                task.run();
            }
        };
        // The client watches as each observer in turn.
        for (ServerPlayer observer : List.of(near, far)) {
            client.setUUID(observer.getUUID());
            TrowelPreviewServerPayloadHandler.handle(new TrowelPreviewUpdatePacket(true, start, Direction.SOUTH, 9), fromUser);
        }
        // Only the pass in which the client is the near observer receives a packet, so exactly one
        // arrives, carrying the user's entity id and the 9 cut down to 4.
        assertEquals(List.of(new TrowelPreviewSyncPacket(user.getId(), true, start, Direction.SOUTH, 4)), received, "clamped to 4");
    }
}
