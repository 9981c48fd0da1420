/*
 * Draws white outline boxes for trowel placement previews after translucent blocks render. It
 * draws one outline for each remote player's preview received through updateRemotePreview, and one
 * for the local player's own preview, computed every frame from the held trowel. Remote previews
 * are kept in a map keyed by entity id and tied to the level they arrived in. A level change
 * clears the map, and entries whose entity can no longer be found are pruned before drawing. The
 * local path caps the requested length at what is actually placeable and stores that selection
 * back before rendering.
 */
package jf.crimson.melded.client.event;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import jf.crimson.melded.item.ModularTrowelItem;
import jf.crimson.melded.tool.ModularToolDurability;
import jf.crimson.melded.tool.ToolTierAccess;
import jf.crimson.melded.tool.TrowelPlacement;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

@EventBusSubscriber(modid = "melded", value = Dist.CLIENT)
public final class TrowelPreviewEvents {
    /**
     * Maps entity id to that player's latest preview; a stored length is never negative.
     */
    private static final Map<Integer, RemotePreview> REMOTE_PREVIEWS = new ConcurrentHashMap<>();
    /**
     * The level the remote previews belong to, compared by identity to detect a level change.
     */
    private static Level remoteLevel;

    private TrowelPreviewEvents() {
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // The render event fires for several stages, so drawing only at this one keeps the
        // outlines from being drawn more than once per frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) {
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null || minecraft.level == null) {
            return;
        }

        // Remote previews are drawn before the local checks, so they still show when the local
        // player holds no usable trowel.
        renderRemotePreviews(event, minecraft);

        ItemStack trowel = minecraft.player.getMainHandItem();
        // The local preview needs a trowel in the main hand, blocks to place, and a trowel that is
        // neither broken nor tier-locked.
        if (!(trowel.getItem() instanceof ModularTrowelItem)
                || !TrowelPlacement.hasPlaceableBlocks(minecraft.player)
                || ModularToolDurability.isBroken(trowel)
                || ToolTierAccess.isLocked(minecraft.player, trowel)) {
            return;
        }

        BlockPos start = ModularTrowelItem.getPreviewStart(minecraft.player);
        int maximum = ModularTrowelItem.getPreviewMaximum(minecraft.player);
        // With no start position, or a maximum of zero or less, there is nothing to preview.
        if (start == null || maximum <= 0) {
            return;
        }

        boolean bridging = ModularTrowelItem.isBridgePreview(minecraft.player);
        Direction direction;
        int requestedLength;
        // A bridge preview takes its direction from the stored preview state. Otherwise the
        // direction and length come from the block the player is aiming at.
        if (bridging) {
            direction = ModularTrowelItem.getPreviewDirection(minecraft.player);
            requestedLength = TrowelPlacement.getBridgeSelectedLength(minecraft.player, start, direction, maximum);
        } else {
            // Aiming at no block, for example at air or an entity, shows no preview.
            if (!(minecraft.hitResult instanceof BlockHitResult hit)) {
                return;
            }

            BlockPos endpoint = TrowelPlacement.getPlacementPos(minecraft.level, hit);
            direction = TrowelPlacement.getSelectedDirection(start, endpoint, minecraft.player);
            requestedLength = TrowelPlacement.getSelectedLength(start, endpoint, direction);
        }

        // Caps the requested length by the maximum and by what can actually be placed from the
        // start position.
        int length = TrowelPlacement.getPlaceableLength(
                minecraft.level,
                minecraft.player,
                start,
                direction,
                requestedLength,
                maximum
        );
        // The selection is stored even when the length is 0, before the early return below.
        ModularTrowelItem.updatePreviewSelection(minecraft.player, direction, length);
        if (length <= 0) {
            return;
        }

        renderOutline(event, minecraft, start, direction, length);
    }

    public static void updateRemotePreview(int playerId, boolean active, BlockPos start, Direction direction, int length) {
        Level level = Minecraft.getInstance().level;
        // The same level check runs here as well as in rendering, so a preview received after a
        // level change never mixes with entries from the previous level.
        if (remoteLevel != level) {
            REMOTE_PREVIEWS.clear();
            remoteLevel = level;
        }
        // An inactive preview removes the player's entry rather than storing it.
        if (!active) {
            REMOTE_PREVIEWS.remove(playerId);
            return;
        }
        // Negative lengths are stored as 0, which rendering then skips.
        REMOTE_PREVIEWS.put(playerId, new RemotePreview(start, direction, Math.max(0, length)));
    }

    private static void renderRemotePreviews(RenderLevelStageEvent event, Minecraft minecraft) {
        if (remoteLevel != minecraft.level) {
            REMOTE_PREVIEWS.clear();
            remoteLevel = minecraft.level;
        }

        // Drop previews of players that are no longer present in the level.
        REMOTE_PREVIEWS.entrySet().removeIf(entry -> minecraft.level.getEntity(entry.getKey()) == null);
        for (RemotePreview preview : REMOTE_PREVIEWS.values()) {
            // A zero length would put the end position one step behind the start, so such previews
            // are not drawn.
            if (preview.length() <= 0) {
                continue;
            }
            renderOutline(event, minecraft, preview.start(), preview.direction(), preview.length());
        }
    }

    private static void renderOutline(
            RenderLevelStageEvent event,
            Minecraft minecraft,
            BlockPos start,
            Direction direction,
            int length
    ) {
        // The end lies length - 1 steps from the start. For example, length 3 heading east from
        // (0,64,0) ends at (2,64,0), and the union of the two unit boxes spans all three blocks.
        // The 0.002 inflation pushes the lines just outside the block faces.
        BlockPos end = start.relative(direction, length - 1);
        AABB bounds = new AABB(start).minmax(new AABB(end)).inflate(0.002D);

        Vec3 camera = event.getCamera().getPosition();
        PoseStack poseStack = event.getPoseStack();
        VertexConsumer lines = minecraft.renderBuffers().bufferSource().getBuffer(RenderType.lines());

        poseStack.pushPose();
        // The bounds are in world coordinates, so the pose is shifted by the negative camera
        // position. Push and pop keep the shift from leaking into later rendering.
        poseStack.translate(-camera.x, -camera.y, -camera.z);
        // The outline is drawn white and fully opaque.
        LevelRenderer.renderLineBox(poseStack, lines, bounds, 1.0F, 1.0F, 1.0F, 1.0F);
        poseStack.popPose();
    }

    /**
     * A remote player's preview: start block, direction and a length that is never negative.
     */
    private record RemotePreview(BlockPos start, Direction direction, int length) {
    }
}
