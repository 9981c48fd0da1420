/*
 * Server-side behaviour of the modular trowel: mining speed and harvest checks, replacing a broken
 * block with the off-hand block, and placing lines of blocks over several ticks. Breaks and line
 * requests are not acted on at once. They go onto two concurrent queues that onServerTick drains
 * after each server tick. A replacement waits for the tick, by which point the broken block has
 * become air. A line places one block per step and re-queues itself with the next index and a tick
 * countdown. Each placed position is marked recent through TrowelPlacement, and onBreakSpeed reads
 * that mark to mine such blocks faster.
 */
package jf.crimson.melded.event;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import jf.crimson.melded.item.ModularToolStats;
import jf.crimson.melded.item.ModularTrowelItem;
import jf.crimson.melded.tool.ModularToolDurability;
import jf.crimson.melded.tool.ModularToolMining;
import jf.crimson.melded.tool.ToolTierAccess;
import jf.crimson.melded.tool.TrowelPlacement;
import jf.crimson.melded.tool.stats.ToolStats;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

@EventBusSubscriber(modid = "melded")
public final class TrowelEvents {
    /**
     * Filled by onBlockBreak and fully drained on every server tick.
     */
    private static final Queue<PendingReplacement> PENDING_REPLACEMENTS =
            new ConcurrentLinkedQueue<>();
    /**
     * Filled by queueLine and by processLines when it re-queues; each entry present at the start
     * of a tick is handled once in that tick.
     */
    private static final Queue<PendingLine> PENDING_LINES =
            new ConcurrentLinkedQueue<>();

    private TrowelEvents() {
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        // Runs after every player tick; selection handling lives in the item class.
        ModularTrowelItem.tickSelection(event.getEntity());
    }

    @SubscribeEvent
    public static void onBreakSpeed(PlayerEvent.BreakSpeed event) {
        ItemStack trowel = event.getEntity().getMainHandItem();
        if (!(trowel.getItem() instanceof ModularTrowelItem)) {
            return;
        }

        // A broken or tier-locked trowel cannot mine at all.
        if (ModularToolDurability.isBroken(trowel) || ToolTierAccess.isLocked(event.getEntity(), trowel)) {
            event.setNewSpeed(0.0F);
            return;
        }

        ToolStats stats = ModularToolStats.get(trowel);
        // Without stats the speed is 1.0; the event's original speed is replaced either way.
        float normalSpeed = stats == null ? 1.0F : (float) stats.miningSpeed();
        // With no position in the event, BlockPos.ZERO is checked instead.
        boolean recentlyPlaced = TrowelPlacement.isRecent(event.getEntity().level(), event.getPosition().orElse(BlockPos.ZERO));
        // For example, a mining speed of 4 becomes 10 on a recently placed block.
        event.setNewSpeed(recentlyPlaced ? normalSpeed * 2.5F : normalSpeed);
    }

    @SubscribeEvent
    public static void onHarvestCheck(PlayerEvent.HarvestCheck event) {
        ItemStack trowel = event.getEntity().getMainHandItem();
        if (!(trowel.getItem() instanceof ModularTrowelItem)
                || ModularToolDurability.isBroken(trowel)
                || ToolTierAccess.isLocked(event.getEntity(), trowel)) {
            return;
        }

        ToolStats stats = ModularToolStats.get(trowel);
        // Without stats the harvest result is left as the event already had it.
        if (stats == null) {
            return;
        }

        BlockState state = event.getTargetBlock();
        TagKey<Block> incorrectTag = ModularToolMining.incorrectFor(stats.miningLevel());
        // Overrides the earlier result in both directions: the block is harvestable exactly when
        // it is not in the incorrect-for tag of the trowel's mining level.
        event.setCanHarvest(!state.is(incorrectTag));
    }

    /**
     * Lowest priority, so every other handler can cancel first; canceled breaks queue nothing.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (event.isCanceled() || !(event.getPlayer() instanceof ServerPlayer player)) {
            return;
        }

        ItemStack trowel = player.getMainHandItem();
        if (!(trowel.getItem() instanceof ModularTrowelItem)
                || ModularToolDurability.isBroken(trowel)
                || ToolTierAccess.isLocked(player, trowel)) {
            return;
        }

        BlockPos pos = event.getPos().immutable();
        ItemStack placementStack = player.getOffhandItem();
        // The off-hand must hold a block item of a different block than the one broken; breaking
        // the same block queues no replacement.
        if (!(placementStack.getItem() instanceof BlockItem) || Block.byItem(placementStack.getItem()) == event.getState().getBlock()) {
            return;
        }

        Vec3 eyePosition = player.getEyePosition();
        // Re-casts the player's view ray over their interaction range to recover the face and
        // point that was hit, since the break event does not carry them.
        Vec3 hitEnd = eyePosition.add(player.getViewVector(1.0F).scale(player.blockInteractionRange()));
        BlockHitResult hit = player.level().clip(new ClipContext(
                eyePosition,
                hitEnd,
                ClipContext.Block.OUTLINE,
                ClipContext.Fluid.NONE,
                player
        ));
        // If the ray now lands on another block, the top face and the block centre are used
        // instead.
        Direction placementFace = hit.getBlockPos().equals(pos) ? hit.getDirection() : Direction.UP;
        Vec3 clickLocation = hit.getBlockPos().equals(pos) ? hit.getLocation() : Vec3.atCenterOf(pos);
        // Queued rather than placed here because the broken block is still in the world at this
        // point.
        PENDING_REPLACEMENTS.add(new PendingReplacement(player, pos, placementFace, clickLocation));
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        processReplacements();
        processLines();
    }

    private static void processReplacements() {
        PendingReplacement replacement;
        while ((replacement = PENDING_REPLACEMENTS.poll()) != null) {
            ServerPlayer player = replacement.player();
            BlockPos pos = replacement.pos();
            // Skipped if the player has left or the position was filled again after the break.
            if (player.isRemoved() || !player.level().getBlockState(pos).isAir()) {
                continue;
            }

            // The off-hand is checked again because the player may have switched items between the
            // break and this tick.
            if (player.getOffhandItem().getItem() instanceof BlockItem && TrowelPlacement.placeBlock(
                    player.level(),
                    player,
                    InteractionHand.OFF_HAND,
                    pos,
                    replacement.placementFace(),
                    replacement.clickLocation(),
                    false,
                    Direction.NORTH,
                    Half.BOTTOM,
                    false,
                    SlabType.BOTTOM
            )) {
                // Only a successful placement gets the faster break speed.
                TrowelPlacement.markRecent(player.level(), pos);
            }
        }
    }

    private static void processLines() {
        // The size is taken first so entries re-queued during this pass wait for the next tick;
        // otherwise a line could loop within a single tick.
        int lines = PENDING_LINES.size();
        for (int index = 0; index < lines; index++) {
            PendingLine line = PENDING_LINES.poll();
            if (line == null) {
                break;
            }

            ServerPlayer player = line.player();
            // Dropped for good, with no re-queue, if the player left, the trowel broke or nothing
            // placeable remains.
            if (player.isRemoved() || ModularToolDurability.isBroken(line.trowel()) || !TrowelPlacement.hasPlaceableBlocks(player)) {
                continue;
            }

            // The countdown drops by one per tick; the entry keeps its place in the line and is
            // sent back to the queue.
            if (line.cooldown() > 0) {
                PENDING_LINES.add(new PendingLine(
                        player,
                        line.trowel(),
                        line.start(),
                        line.direction(),
                        line.length(),
                        line.nextIndex(),
                        line.cooldown() - 1,
                        line.placementCooldown(),
                        line.placementFace(),
                        line.lockStairState(),
                        line.stairFacing(),
                        line.stairHalf(),
                        line.lockSlabState(),
                        line.slabType()
                ));
                continue;
            }

            // Offsets the start by nextIndex along the direction; for example, start (0,64,0)
            // going EAST at index 2 gives (2,64,0).
            BlockPos pos = line.start().relative(line.direction(), line.nextIndex());
            // A position that cannot be replaced, or a failed placement, ends the line; later
            // positions are not tried.
            if (!player.level().getBlockState(pos).canBeReplaced()
                    || !TrowelPlacement.placeAvailableBlock(
                            player.level(),
                            player,
                            pos,
                            line.placementFace(),
                            line.lockStairState(),
                            line.stairFacing(),
                            line.stairHalf(),
                            line.lockSlabState(),
                            line.slabType()
                    )) {
                continue;
            }

            TrowelPlacement.markRecent(player.level(), pos);
            // Each placed block costs one point of durability.
            ModularToolDurability.damage(line.trowel(), 1, player);
            int next = line.nextIndex() + 1;
            // Resets the countdown to placementCooldown for the next block. The line stops once
            // length blocks have been placed.
            if (next < line.length()) {
                PENDING_LINES.add(new PendingLine(
                        player,
                        line.trowel(),
                        line.start(),
                        line.direction(),
                        line.length(),
                        next,
                        line.placementCooldown(),
                        line.placementCooldown(),
                        line.placementFace(),
                        line.lockStairState(),
                        line.stairFacing(),
                        line.stairHalf(),
                        line.lockSlabState(),
                        line.slabType()
                ));
            }
        }
    }

    public static void queueLine(
            ServerPlayer player,
            ItemStack trowel,
            BlockPos start,
            Direction direction,
            int length,
            Direction placementFace,
            boolean lockStairState,
            Direction stairFacing,
            Half stairHalf,
            boolean lockSlabState,
            SlabType slabType
    ) {
        ToolStats stats = ModularToolStats.get(trowel);
        // Speeds below 1 count as 1. The interval is ceil(12 / speed) ticks, clamped to 1..3:
        // speed 1 gives 3, speed 6 gives 2, speed 12 or more gives 1.
        double miningSpeed = stats == null ? 1.0 : Math.max(1.0, stats.miningSpeed());
        int placementInterval = Math.max(1, Math.min(3, (int) Math.ceil(12.0 / miningSpeed)));
        // One less than the interval because the tick that places a block counts as one tick;
        // speed 6 gives cooldown 1, so one block every 2 ticks.
        int placementCooldown = placementInterval - 1;
        // Starts at index 0 with no countdown, so the start block is placed on the next server
        // tick; a length of 0 or less still places that one block.
        PENDING_LINES.add(new PendingLine(
                player,
                trowel,
                start.immutable(),
                direction,
                length,
                0,
                0,
                placementCooldown,
                placementFace,
                lockStairState,
                stairFacing,
                stairHalf,
                lockSlabState,
                slabType
        ));
    }

    /**
     * Snapshot of a break, holding the face and point used when placing the off-hand block.
     */
    private record PendingReplacement(ServerPlayer player, BlockPos pos, Direction placementFace, Vec3 clickLocation) {
    }

    /**
     * Immutable step of a line; progress is made by queueing a new copy with a changed nextIndex
     * or cooldown.
     */
    private record PendingLine(
            ServerPlayer player,
            ItemStack trowel,
            BlockPos start,
            Direction direction,
            int length,
            int nextIndex,
            int cooldown,
            int placementCooldown,
            Direction placementFace,
            boolean lockStairState,
            Direction stairFacing,
            Half stairHalf,
            boolean lockSlabState,
            SlabType slabType
    ) {
    }
}
