/*
 * Checks the trowel's placement preview outline: the local player's line from where the trowel was
 * used to the aimed block, plus other players' lines relayed by TrowelPreviewSyncPacket. Outlines
 * are drawn as line vertices during level rendering. frame posts every render stage and returns
 * only the corners drawn in that call, so each assertion sees one frame's outlines.
 */
package jf.crimson.melded.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import com.mojang.blaze3d.vertex.PoseStack;

import java.nio.file.Path;
import java.util.List;

import jf.crimson.melded.network.TrowelPreviewSyncPacket;
import jf.crimson.melded.tool.MeldedToolType;
import jf.crimson.melded.tool.stats.ToolStatsRefresh;
import jf.crimson.melded.tools.ToolHost;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TrowelPreviewTest {
    /** The outline of the local line (0,65,0)..(2,65,0), 0.002 off the blocks: its two corners. */
    private static final float[] LOCAL = {-0.002F, 64.998F, -0.002F, 3.002F, 66.002F, 1.002F};

    @TempDir
    Path dir;

    /** Renders a frame's stages and answers the outline corners drawn in it. */
    private static float[] frame() {
        // Vertices drawn before this frame are counted and skipped, so earlier frames do not leak
        // into the result.
        int before = Minecraft.getInstance().renderBuffers().bufferSource().drawn(RenderType.lines()).size();
        // Every stage is posted, so the check does not depend on which stage draws the outline.
        for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.values()) {
            NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, new PoseStack(), new Camera()));
        }
        List<float[]> lines = Minecraft.getInstance().renderBuffers().bufferSource().drawn(RenderType.lines());
        // Each drawn vertex contributes its first three floats, x, y and z; LOCAL's two corners
        // are six floats.
        float[] corners = new float[(lines.size() - before) * 3];
        for (int vertex = before; vertex < lines.size(); vertex++) {
            System.arraycopy(lines.get(vertex), 0, corners, (vertex - before) * 3, 3);
        }
        return corners;
    }

    @Test
    void theOutlineIsDrawnForTheLocalLineAndForOtherPlayersRelayedLines() {
        MinecraftServer server = ToolHost.start(dir);
        ServerPlayer user = ToolHost.join(server);
        ServerPlayer other = ToolHost.join(server);
        Player client = Minecraft.getInstance().player;
        ItemStack trowel = ToolHost.tool(MeldedToolType.TROWEL, "melded:wood", "melded:wood", null);
        ToolStatsRefresh.recalculate(trowel);
        client.getInventory().setItem(0, trowel);
        // Ten oak planks in the off hand are the blocks the trowel would place.
        client.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(new BlockItem(Blocks.OAK_PLANKS, new Item.Properties()), 10));
        client.setPos(0.5, 65, 0.5);
        BlockPos ground = new BlockPos(0, 64, 0);
        BlockPos aimed = new BlockPos(2, 64, 0);
        // Stone bricks under the start block and the aimed block.
        client.level().setBlock(ground, Blocks.STONE_BRICKS.defaultBlockState(), 3);
        client.level().setBlock(aimed, Blocks.STONE_BRICKS.defaultBlockState(), 3);
        // Using the trowel on the top face of (0,64,0) starts the line on (0,65,0).
        trowel.getItem().useOn(new UseOnContext(client, InteractionHand.MAIN_HAND,
                new BlockHitResult(new Vec3(0.5, 65, 0.5), Direction.UP, ground, false)));
        // Aiming at the top of (2,64,0) ends the line at (2,65,0): x runs from 0 to 3, which
        // padded by 0.002 gives -0.002 and 3.002.
        Minecraft.getInstance().hitResult = new BlockHitResult(new Vec3(2.5, 65, 0.5), Direction.UP, aimed, false);
        assertArrayEquals(LOCAL, frame(), 1e-4F, "once a frame, aimed 3 blocks east");

        // The other player is added to the client level before its line is relayed.
        client.level().addFreshEntity(other);
        // A line of length 2 from (5,65,5) facing south covers z 5 and 6, so the outline spans x
        // 4.998..6.002 and z 4.998..7.002, and it is drawn before the local one.
        PacketDistributor.sendToPlayer(user, new TrowelPreviewSyncPacket(other.getId(), true, new BlockPos(5, 65, 5), Direction.SOUTH, 2));
        float[] remote = {4.998F, 64.998F, 4.998F, 6.002F, 66.002F, 7.002F};
        float[] both = new float[12];
        System.arraycopy(remote, 0, both, 0, 6);
        System.arraycopy(LOCAL, 0, both, 6, 6);
        assertArrayEquals(both, frame(), 1e-4F);

        // A packet with the flag false withdraws that player's line, leaving only the local
        // outline.
        PacketDistributor.sendToPlayer(user, new TrowelPreviewSyncPacket(other.getId(), false, BlockPos.ZERO, Direction.NORTH, 0));
        assertArrayEquals(LOCAL, frame(), 1e-4F, "withdrawn");
    }
}
