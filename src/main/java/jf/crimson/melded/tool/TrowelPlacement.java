/*
 * Works out and performs trowel line placement. It picks a start position, a line axis from the
 * drag and the look direction, and a length from tool stats, aim and free space, then places
 * blocks from the offhand or the hotbar. Every placement goes through placeStack. placeStack sets
 * a thread-local marker that isTrowelPlacement reads, then locks stair or slab state, takes the
 * item, and plays sound and particles on the server. Placed positions are kept per level with an
 * expiry game time; markRecent writes them and isRecent reads them and prunes expired ones.
 */
package jf.crimson.melded.tool;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import jf.crimson.melded.challenge.progress.ChallengePlacementEvents;
import jf.crimson.melded.item.ModularToolStats;
import jf.crimson.melded.item.ModularTrowelItem;
import jf.crimson.melded.tool.stats.ToolStats;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.level.block.state.properties.StairsShape;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public final class TrowelPlacement {

    /**
     * How long a position counts as recent, in game ticks; markRecent stores the current game time
     * plus this value as the expiry.
     */
    public static final long RECENT_TICKS = 1200L;

    /**
     * Maps each level to a map from block position to expiry tick. The weak keys keep a level from
     * staying reachable through this map. WeakHashMap is not synchronized, so every access locks
     * on this map.
     */
    private static final Map<Level, Map<BlockPos, Long>> RECENT = new WeakHashMap<>();
    /**
     * Holds the player whose BlockItem.place call is running on the current thread. placeStack
     * sets it only for that call and removes it in a finally block.
     */
    private static final ThreadLocal<Player> ACTIVE_TROWEL_PLACEMENT = new ThreadLocal<>();

    private TrowelPlacement() {}

    /**
     * Compares by identity, so this is true only for the same player, on the same thread, while
     * placeStack is inside BlockItem.place.
     */
    public static boolean isTrowelPlacement(final Player player) {
        return ACTIVE_TROWEL_PLACEMENT.get() == player;
    }

    /**
     * Turns the tool's mining level into a maximum line length. Missing stats and negative levels
     * count as level 0, which gives 4; any level of 5 or more gives 11. For example, level 2 gives
     * 8.
     */
    public static int getLineLength(final ItemStack trowel) {
        final ToolStats stats = ModularToolStats.get(trowel);
        final int miningLevel = stats == null ? 0 : Math.max(0, stats.miningLevel());

        return switch (miningLevel) {
            case 0 -> 4;
            case 1 -> 6;
            case 2 -> 8;
            case 3 -> 9;
            case 4 -> 10;
            default -> 11;
        };
    }

    /**
     * Finds the solid block under the player's feet that lies furthest along the direction, or
     * returns null if there is none. The y row is 0.05 below the box bottom. The 0.001 insets keep
     * a box edge that sits exactly on a block boundary from adding the neighbouring column. For
     * example, a player standing across x=3 and x=4 who faces EAST gets scores 3 and 4, so x=4
     * wins. Ties keep the first column scanned.
     */
    public static BlockPos findBridgeSupport(final Level level, final Player player,
            final Direction direction) {
        final int y = (int) Math.floor(player.getBoundingBox().minY - 0.05D);
        final int minX = (int) Math.floor(player.getBoundingBox().minX + 0.001D);
        final int maxX = (int) Math.floor(player.getBoundingBox().maxX - 0.001D);
        final int minZ = (int) Math.floor(player.getBoundingBox().minZ + 0.001D);
        final int maxZ = (int) Math.floor(player.getBoundingBox().maxZ - 0.001D);
        BlockPos best = null;
        int bestScore = Integer.MIN_VALUE;

        for (int x = minX; x <= maxX; x++) {
            for (int z = minZ; z <= maxZ; z++) {
                final BlockPos pos = new BlockPos(x, y, z);
                final BlockState state = level.getBlockState(pos);

                // Replaceable blocks and blocks without collision cannot carry a bridge, so they
                // are skipped.
                if (state.canBeReplaced() || state.getCollisionShape(level, pos).isEmpty()) {
                    continue;
                }

                final int score = pos.getX() * direction.getStepX()
                        + pos.getZ() * direction.getStepZ();

                if (best == null || score > bestScore) {
                    best = pos;
                    bestScore = score;
                }
            }
        }

        return best;
    }

    /**
     * Uses the clicked block itself when it can be replaced, such as a plant; otherwise uses the
     * neighbour on the clicked face.
     */
    public static BlockPos getPlacementPos(final UseOnContext context) {
        final BlockPos clicked = context.getClickedPos();
        final BlockState state = context.getLevel().getBlockState(clicked);

        return state.canBeReplaced() ? clicked : clicked.relative(context.getClickedFace());
    }

    /**
     * Same rule as the UseOnContext overload, for a raw hit result.
     */
    public static BlockPos getPlacementPos(final Level level, final BlockHitResult hit) {
        final BlockPos clicked = hit.getBlockPos();

        return level.getBlockState(clicked).canBeReplaced()
                ? clicked
                : clicked.relative(hit.getDirection());
    }

    /**
     * Chooses the axis of the drag from start to endpoint by weighing the distance on each axis
     * against the player's view. A zero offset returns UP. lookXSide and lookZSide are the
     * normalized horizontal look components; both are 0 when looking straight up or down. An axis
     * perpendicular to the view gets a bias of three times the horizontal reach. Example: an
     * offset of (2,0,1) while looking due south gives a bias of 6, xScore 8 and zScore 1, so the
     * result is EAST.
     */
    public static Direction getSelectedDirection(final BlockPos start, final BlockPos endpoint,
            final Player player) {
        final int dx = endpoint.getX() - start.getX();
        final int dy = endpoint.getY() - start.getY();
        final int dz = endpoint.getZ() - start.getZ();
        final int absDx = Math.abs(dx);
        final int absDy = Math.abs(dy);
        final int absDz = Math.abs(dz);

        if (absDx == 0 && absDy == 0 && absDz == 0) {
            return Direction.UP;
        }
        final Vec3 look = player.getLookAngle();
        final double horizontalLookLength = Math.sqrt(look.x * look.x + look.z * look.z);
        final double lookXSide = horizontalLookLength > 0.0001D
                ? Math.abs(look.x) / horizontalLookLength
                : 0.0D;
        final double lookZSide = horizontalLookLength > 0.0001D
                ? Math.abs(look.z) / horizontalLookLength
                : 0.0D;
        // The floor of 1 keeps the perpendicular bias above zero when the drag has no horizontal
        // offset.
        final double horizontalReach = Math.max(1.0D, Math.max(absDx, absDz));
        final double perpendicularBias = horizontalReach * 3.0D;
        final double xScore = absDx + lookZSide * perpendicularBias;
        final double zScore = absDz + lookXSide * perpendicularBias;
        // A steep look multiplies the vertical distance by up to 3, so pitching up or down favours
        // a vertical line.
        final double yScore = absDy * (1.0D + Math.abs(look.y) * 2.0D);
        final boolean selectedX = absDx > 0
                && (absDz == 0 || xScore >= zScore);
        final boolean selectedZ = absDz > 0 && !selectedX;
        final boolean xPerpendicular = lookZSide >= lookXSide;
        final boolean zPerpendicular = lookXSide > lookZSide;
        final boolean selectedHorizontalPerpendicular = selectedX
                ? xPerpendicular
                : selectedZ && zPerpendicular;
        final double selectedHorizontalScore = selectedX ? xScore : zScore;

        // Any vertical offset wins unless the chosen horizontal axis is perpendicular to the view
        // and also outscores the weighted vertical distance.
        if (absDy > 0
                && (!selectedHorizontalPerpendicular || yScore >= selectedHorizontalScore)) {
            return dy > 0 ? Direction.UP : Direction.DOWN;
        }

        if (selectedX) {
            return dx > 0 ? Direction.EAST : Direction.WEST;
        }

        if (selectedZ) {
            return dz > 0 ? Direction.SOUTH : Direction.NORTH;
        }

        return dy > 0 ? Direction.UP : Direction.DOWN;
    }

    /**
     * Counts blocks inclusively along the direction's axis only. For example, start x=2 and
     * endpoint x=5 on X give 4; offsets on the other axes are ignored.
     */
    public static int getSelectedLength(final BlockPos start, final BlockPos endpoint,
            final Direction direction) {
        final int distance = switch (direction.getAxis()) {
            case X -> Math.abs(endpoint.getX() - start.getX());
            case Y -> Math.abs(endpoint.getY() - start.getY());
            case Z -> Math.abs(endpoint.getZ() - start.getZ());
        };

        return distance + 1;
    }

    /**
     * Sets the bridge length from where the look ray crosses the horizontal plane through the
     * centre of start. Looking level or upward returns maximum.
     */
    public static int getBridgeSelectedLength(final Player player, final BlockPos start,
            final Direction direction, final int maximum) {
        final Vec3 look = player.getLookAngle();

        if (look.y >= -0.0001D) {
            return maximum;
        }

        final Vec3 eye = player.getEyePosition();
        final double targetY = start.getY() + 0.5D;
        // t scales the look vector to reach that plane. A value of zero or less means the plane is
        // at or above the eye, and the result is 1.
        final double t = (targetY - eye.y) / look.y;

        if (t <= 0.0D) {
            return 1;
        }

        final double x = eye.x + look.x * t;
        final double z = eye.z + look.z * t;
        final double projectedDistance = (x - (start.getX() + 0.5D)) * direction.getStepX()
                + (z - (start.getZ() + 0.5D)) * direction.getStepZ();
        // Floors the distance past the start centre and adds one. For example, a crossing 2.7
        // blocks ahead gives 3, which is then clamped to the range 1 to maximum.
        final int length = (int) Math.floor(projectedDistance) + 1;

        return Math.max(1, Math.min(maximum, length));
    }

    /**
     * Counts how many positions in a row from start are replaceable, up to the requested length
     * clamped to maximum. In survival the count is also capped by the blocks
     * getAvailableBlockCount reports. The count stops at the first occupied position, and it is 0
     * when the player has no block items.
     */
    public static int getPlaceableLength(final Level level, final Player player,
            final BlockPos start, final Direction direction, final int requestedLength,
            final int maximum) {
        if (!hasPlaceableBlocks(player)) {
            return 0;
        }

        int length = Math.max(1, Math.min(requestedLength, maximum));

        if (!player.isCreative()) {
            length = Math.min(length, getAvailableBlockCount(player));
        }

        int placeable = 0;

        for (int index = 0; index < length; index++) {
            final BlockPos pos = start.relative(direction, index);

            if (!level.getBlockState(pos).canBeReplaced()) {
                break;
            }

            placeable++;
        }

        return placeable;
    }

    /**
     * Checks the offhand first, then hotbar slots 0 to 8. Block items elsewhere in the inventory
     * are not counted.
     */
    public static boolean hasPlaceableBlocks(final Player player) {
        if (!player.getOffhandItem().isEmpty()
                && player.getOffhandItem().getItem() instanceof BlockItem) {
            return true;
        }

        final Inventory inventory = player.getInventory();

        for (int slot = 0; slot < 9; slot++) {
            if (!inventory.getItem(slot).isEmpty()
                    && inventory.getItem(slot).getItem() instanceof BlockItem) {
                return true;
            }
        }

        return false;
    }

    /**
     * Uses the same search order as hasPlaceableBlocks and returns the found stack itself, or
     * EMPTY when there is none.
     */
    public static ItemStack getPlacementPreviewStack(final Player player) {
        final ItemStack offhand = player.getOffhandItem();

        if (!offhand.isEmpty() && offhand.getItem() instanceof BlockItem) {
            return offhand;
        }

        final Inventory inventory = player.getInventory();

        for (int slot = 0; slot < 9; slot++) {
            final ItemStack stack = inventory.getItem(slot);

            if (!stack.isEmpty() && stack.getItem() instanceof BlockItem) {
                return stack;
            }
        }

        return ItemStack.EMPTY;
    }

    /**
     * A block stack in the offhand is counted alone, which matches placeAvailableBlock placing
     * only from the offhand in that case. Otherwise the counts of all block stacks in the hotbar
     * are summed, even when they hold different blocks.
     */
    private static int getAvailableBlockCount(final Player player) {
        final ItemStack offhand = player.getOffhandItem();

        if (!offhand.isEmpty() && offhand.getItem() instanceof BlockItem) {
            return offhand.getCount();
        }

        int count = 0;
        final Inventory inventory = player.getInventory();

        for (int slot = 0; slot < 9; slot++) {
            final ItemStack stack = inventory.getItem(slot);

            if (!stack.isEmpty() && stack.getItem() instanceof BlockItem) {
                count += stack.getCount();
            }
        }

        return count;
    }

    /**
     * Marks each of the length positions along the line as recent, without placing anything or
     * checking the world.
     */
    public static void markLineRecent(final Level level, final BlockPos start,
            final Direction direction, final int length) {
        for (int index = 0; index < length; index++) {
            markRecent(level, start.relative(direction, index));
        }
    }

    /**
     * Re-reads the hand stack on every step, so the loop stops once it runs out or holds a
     * non-block item. It also stops at the first occupied position or failed placement, so the
     * result counts placements in a row from start, and each of them is marked recent.
     */
    public static int placeLine(final Level level, final Player player,
            final InteractionHand hand, final BlockPos start, final Direction direction,
            final int maximum) {
        int placed = 0;

        for (int index = 0; index < maximum; index++) {
            final ItemStack stack = player.getItemInHand(hand);

            if (stack.isEmpty() || !(stack.getItem() instanceof BlockItem)) {
                break;
            }

            final BlockPos pos = start.relative(direction, index);

            if (!level.getBlockState(pos).canBeReplaced()) {
                break;
            }

            if (!placeBlock(level, player, hand, pos)) {
                break;
            }

            markRecent(level, pos);
            placed++;
        }

        return placed;
    }

    /**
     * Places facing UP at the block centre with no stair or slab locking; the stair and slab
     * values are ignored while the lock flags are false.
     */
    public static boolean placeBlock(final Level level, final Player player,
            final InteractionHand hand, final BlockPos pos) {
        return placeBlock(level, player, hand, pos, Direction.UP, false, Direction.NORTH,
                Half.BOTTOM, false, SlabType.BOTTOM);
    }

    /**
     * Clicks at the block centre with no stair or slab locking.
     */
    public static boolean placeBlock(final Level level, final Player player,
            final InteractionHand hand, final BlockPos pos, final Direction placementFace) {
        return placeBlock(level, player, hand, pos, placementFace, Vec3.atCenterOf(pos));
    }

    /**
     * Uses the given click location and face with no stair or slab locking.
     */
    public static boolean placeBlock(final Level level, final Player player,
            final InteractionHand hand, final BlockPos pos, final Direction placementFace,
            final Vec3 clickLocation) {
        return placeBlock(level, player, hand, pos, placementFace, clickLocation, false,
                Direction.NORTH, Half.BOTTOM, false, SlabType.BOTTOM);
    }

    /**
     * Uses a centre click and keeps the given lock settings.
     */
    public static boolean placeBlock(final Level level, final Player player,
            final InteractionHand hand, final BlockPos pos, final Direction placementFace,
            final boolean lockStairState, final Direction stairFacing, final Half stairHalf,
            final boolean lockSlabState, final SlabType slabType) {
        return placeBlock(level, player, hand, pos, placementFace, Vec3.atCenterOf(pos),
                lockStairState, stairFacing, stairHalf, lockSlabState, slabType);
    }

    /**
     * Places the stack currently held in the given hand.
     */
    public static boolean placeBlock(final Level level, final Player player,
            final InteractionHand hand, final BlockPos pos, final Direction placementFace,
            final Vec3 clickLocation, final boolean lockStairState, final Direction stairFacing,
            final Half stairHalf, final boolean lockSlabState, final SlabType slabType) {
        final ItemStack stack = player.getItemInHand(hand);

        return placeStack(level, player, hand, stack, pos, placementFace, clickLocation,
                lockStairState, stairFacing, stairHalf, lockSlabState, slabType);
    }

    /**
     * Clicks at the block centre.
     */
    public static boolean placeAvailableBlock(final Level level, final Player player,
            final BlockPos pos, final Direction placementFace, final boolean lockStairState,
            final Direction stairFacing, final Half stairHalf, final boolean lockSlabState,
            final SlabType slabType) {
        return placeAvailableBlock(level, player, pos, placementFace, Vec3.atCenterOf(pos),
                lockStairState, stairFacing, stairHalf, lockSlabState, slabType);
    }

    /**
     * A block stack in the offhand takes priority and is the only one tried, even if it fails to
     * place. Otherwise hotbar block stacks are tried in random order, each removed once tried,
     * until one places. MAIN_HAND is passed for them, but placeStack hands the actual stack to
     * BlockPlaceContext.
     */
    public static boolean placeAvailableBlock(final Level level, final Player player,
            final BlockPos pos, final Direction placementFace, final Vec3 clickLocation,
            final boolean lockStairState, final Direction stairFacing, final Half stairHalf,
            final boolean lockSlabState, final SlabType slabType) {
        final ItemStack offhand = player.getOffhandItem();

        if (!offhand.isEmpty() && offhand.getItem() instanceof BlockItem) {
            return placeStack(level, player, InteractionHand.OFF_HAND, offhand, pos, placementFace,
                    clickLocation, lockStairState, stairFacing, stairHalf, lockSlabState,
                    slabType);
        }

        final List<ItemStack> candidates = new ArrayList<>();
        final Inventory inventory = player.getInventory();

        for (int slot = 0; slot < 9; slot++) {
            final ItemStack stack = inventory.getItem(slot);

            if (!stack.isEmpty() && stack.getItem() instanceof BlockItem) {
                candidates.add(stack);
            }
        }

        while (!candidates.isEmpty()) {
            final ItemStack stack = candidates.remove(player.getRandom().nextInt(candidates.size()));

            if (placeStack(level, player, InteractionHand.MAIN_HAND, stack, pos, placementFace,
                    clickLocation, lockStairState, stairFacing, stairHalf, lockSlabState,
                    slabType)) {
                return true;
            }
        }

        return false;
    }

    private static boolean placeStack(final Level level, final Player player,
            final InteractionHand hand, final ItemStack stack, final BlockPos pos,
            final Direction placementFace, final Vec3 clickLocation, final boolean lockStairState,
            final Direction stairFacing, final Half stairHalf, final boolean lockSlabState,
            final SlabType slabType) {
        if (stack.isEmpty() || !(stack.getItem() instanceof BlockItem blockItem)) {
            return false;
        }

        final BlockHitResult hit =
                new BlockHitResult(clickLocation, placementFace, pos, false);
        final BlockPlaceContext context = new BlockPlaceContext(player, hand, stack, hit);
        // Recorded so the item is not taken twice when BlockItem.place has already reduced the
        // stack.
        final int previousCount = stack.getCount();
        // The trowel check looks at the main-hand item whatever hand or stack is used. The tier is
        // read before placement changes anything.
        final boolean trowelPlacement =
                player.getMainHandItem().getItem() instanceof ModularTrowelItem;
        final int trowelTier =
                trowelPlacement ? ToolTierCalculator.getTier(player.getMainHandItem()) : 0;

        if (trowelPlacement) {
            ACTIVE_TROWEL_PLACEMENT.set(player);
        }

        final boolean placed;

        try {
            placed = blockItem.place(context).consumesAction();
        } finally {
            if (trowelPlacement) {
                ACTIVE_TROWEL_PLACEMENT.remove();
            }
        }

        if (!placed) {
            return false;
        }

        // Challenge progress is recorded only for server players and only after a successful
        // placement.
        if (trowelPlacement && player instanceof ServerPlayer serverPlayer) {
            ChallengePlacementEvents.recordTrowelPlacement(serverPlayer, trowelTier);
        }

        // Creative players never lose items here; in survival one item is taken only if place did
        // not already take it.
        if (!player.isCreative() && stack.getCount() >= previousCount) {
            stack.shrink(1);
        }

        BlockState placedState = level.getBlockState(pos);

        // Stair facing is horizontal only, so a vertical lock direction is replaced by the
        // player's facing. Shape is reset to straight and then recomputed from the neighbours
        // before writing.
        if (lockStairState && placedState.getBlock() instanceof StairBlock) {
            final Direction lockedFacing = stairFacing.getAxis() == Direction.Axis.Y
                    ? player.getDirection()
                    : stairFacing;

            placedState = placedState.setValue(StairBlock.FACING, lockedFacing)
                    .setValue(StairBlock.HALF, stairHalf)
                    .setValue(StairBlock.SHAPE, StairsShape.STRAIGHT);
            placedState = Block.updateFromNeighbourShapes(placedState, level, pos);
            level.setBlockAndUpdate(pos, placedState);
        }

        // Re-read because the stair lock may have changed the block.
        placedState = level.getBlockState(pos);

        if (lockSlabState && placedState.getBlock() instanceof SlabBlock) {
            // Locking never produces a double slab: DOUBLE becomes BOTTOM.
            final SlabType lockedType =
                    slabType == SlabType.DOUBLE ? SlabType.BOTTOM : slabType;

            placedState = placedState.setValue(SlabBlock.TYPE, lockedType);
            level.setBlockAndUpdate(pos, placedState);
        }

        // Sound and particles run only on the server. The sound plays to this player at the
        // average of the block volume and 1, with pitch scaled by 0.8, and 8 block particles
        // spread 0.25 around the centre.
        if (level instanceof ServerLevel serverLevel) {
            placedState = level.getBlockState(pos);
            final SoundType soundType = placedState.getSoundType(level, pos, player);

            player.playNotifySound(soundType.getPlaceSound(), SoundSource.BLOCKS,
                    (soundType.getVolume() + 1.0F) / 2.0F, soundType.getPitch() * 0.8F);
            serverLevel.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, placedState),
                    pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D, 8, 0.25D, 0.25D,
                    0.25D, 0.02D);
        }

        return true;
    }

    /**
     * Stores an immutable copy of the position so a mutable position passed in cannot change the
     * key later. Marking again resets the expiry.
     */
    public static void markRecent(final Level level, final BlockPos pos) {
        synchronized (RECENT) {
            RECENT.computeIfAbsent(level, ignored -> new ConcurrentHashMap<>())
                    .put(pos.immutable(), level.getGameTime() + RECENT_TICKS);
        }
    }

    /**
     * A position stays recent through its expiry tick. For example, one marked at tick 1000
     * expires at 2200, is still recent at 2200, and is removed when checked at 2201. Entries that
     * are never checked stay until their level is dropped.
     */
    public static boolean isRecent(final Level level, final BlockPos pos) {
        synchronized (RECENT) {
            final Map<BlockPos, Long> positions = RECENT.get(level);

            if (positions == null) {
                return false;
            }

            final Long expires = positions.get(pos);

            if (expires == null) {
                return false;
            }

            if (expires < level.getGameTime()) {
                positions.remove(pos);
                return false;
            }

            return true;
        }
    }

}
