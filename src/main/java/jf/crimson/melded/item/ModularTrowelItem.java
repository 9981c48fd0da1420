/*
 * A trowel that lets a player choose a straight line of blocks to place. Clicking a block starts a
 * session going UP with length 1, and using it in the air with the main hand starts a bridge
 * session forward from a supporting block at full length. Sessions are kept per player UUID in
 * separate client and server maps, chosen by the level's side. The client pushes each change to
 * the server as a TrowelPreviewUpdatePacket, and on release sends a TrowelPlaceLinePacket with the
 * line and any locked stair or slab state. tickSelection drops the session once the player leaves
 * the 16-block range or the main hand no longer holds a trowel; the server reads the maximum
 * through methods that apply the same start and distance checks.
 */
package jf.crimson.melded.item;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import jf.crimson.melded.network.TrowelPlaceLinePacket;
import jf.crimson.melded.network.TrowelPreviewUpdatePacket;
import jf.crimson.melded.tool.ModularToolDurability;
import jf.crimson.melded.tool.ToolTierAccess;
import jf.crimson.melded.tool.TrowelPlacement;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

public final class ModularTrowelItem extends ModularToolItem {
    /**
     * Use lasts this many ticks, so in practice a selection ends when the player releases the
     * button and releaseUsing runs.
     */
    private static final int USE_DURATION = 72_000;
    private static final double MAX_SELECTION_DISTANCE = 16.0;
    /**
     * Squared so it compares directly with distanceToSqr: 16 gives 256.
     */
    private static final double MAX_SELECTION_DISTANCE_SQUARED = MAX_SELECTION_DISTANCE * MAX_SELECTION_DISTANCE;
    /**
     * One session per player UUID on each side; starting a new use replaces the player's old
     * session.
     */
    private static final Map<UUID, PlacementSession> CLIENT_SESSIONS = new ConcurrentHashMap<>();
    private static final Map<UUID, PlacementSession> SERVER_SESSIONS = new ConcurrentHashMap<>();

    public ModularTrowelItem(Properties properties) {
        super(properties, "item.melded.trowel_name");
    }

    /**
     * A session survives only while the main hand holds a trowel and the player stays within 16
     * blocks of the start; standing 17 blocks from its centre gives 289 > 256, which ends it.
     */
    public static void tickSelection(Player player) {
        Map<UUID, PlacementSession> sessions = sessions(player.level());
        PlacementSession session = sessions.get(player.getUUID());
        if (session == null) {
            return;
        }

        boolean stillHoldingTrowel = player.getMainHandItem().getItem() instanceof ModularTrowelItem;
        double distanceSquared = player.distanceToSqr(Vec3.atCenterOf(session.start()));
        if (stillHoldingTrowel && distanceSquared <= MAX_SELECTION_DISTANCE_SQUARED) {
            return;
        }

        sessions.remove(player.getUUID());
        // The client also tells the server to drop its preview.
        if (player.level().isClientSide) {
            PacketDistributor.sendToServer(TrowelPreviewUpdatePacket.inactive());
        }
        // Ends the ongoing trowel use; since the session is already gone, a later releaseUsing
        // finds nothing to place.
        if (player.isUsingItem() && player.getUseItem().getItem() instanceof ModularTrowelItem) {
            player.stopUsingItem();
        }
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Player player = context.getPlayer();
        ItemStack trowel = context.getItemInHand();
        // Unlike the base useOn, a null player passes, because the session is keyed by the player.
        if (player == null || ModularToolDurability.isBroken(trowel) || ToolTierAccess.isLocked(player, trowel)) {
            return InteractionResult.PASS;
        }

        // Only a BlockItem preview stack can start a session.
        ItemStack placementStack = TrowelPlacement.getPlacementPreviewStack(player);
        if (!(placementStack.getItem() instanceof BlockItem blockItem)) {
            return InteractionResult.PASS;
        }

        BlockPos start = TrowelPlacement.getPlacementPos(context);
        int maximum = TrowelPlacement.getLineLength(trowel);
        Direction placementFace = context.getClickedFace();
        // Rebuilds the real click, so getStateForPlacement sees the same face and location the
        // player used.
        BlockHitResult placementHit = new BlockHitResult(
            context.getClickLocation(),
            context.getClickedFace(),
            context.getClickedPos(),
            false
        );
        BlockPlaceContext placementContext = new BlockPlaceContext(
            player,
            InteractionHand.OFF_HAND,
            placementStack,
            placementHit
        );
        // Computed once, so every block in the line shares this stair and slab state.
        BlockState placementState = blockItem.getBlock().getStateForPlacement(placementContext);
        // Stairs lock facing and half from this first placement; the NORTH and BOTTOM defaults
        // only fill the record when the lock flag is false.
        boolean lockStairState = placementState != null && placementState.getBlock() instanceof StairBlock;
        Direction stairFacing = lockStairState ? placementState.getValue(StairBlock.FACING) : Direction.NORTH;
        Half stairHalf = lockStairState ? placementState.getValue(StairBlock.HALF) : Half.BOTTOM;
        // Only single slabs lock; a DOUBLE result leaves lockSlabState false.
        boolean lockSlabState = placementState != null
            && placementState.getBlock() instanceof SlabBlock
            && placementState.getValue(SlabBlock.TYPE) != SlabType.DOUBLE;
        SlabType slabType = lockSlabState ? placementState.getValue(SlabBlock.TYPE) : SlabType.BOTTOM;
        // A click session starts at the placement position, going UP with length 1, limited by the
        // trowel's line length, and is not a bridge.
        sessions(context.getLevel()).put(
            player.getUUID(),
            new PlacementSession(start, maximum, Direction.UP, 1, placementFace, lockStairState, stairFacing, stairHalf, lockSlabState, slabType, false)
        );
        // The client mirrors the new session to the server as an active preview.
        if (context.getLevel().isClientSide) {
            PacketDistributor.sendToServer(new TrowelPreviewUpdatePacket(true, start, Direction.UP, 1));
        }
        // Holding use keeps the selection open until release.
        player.startUsingItem(context.getHand());
        return InteractionResult.sidedSuccess(context.getLevel().isClientSide);
    }

    @Override
    public UseAnim getUseAnimation(ItemStack stack) {
        return UseAnim.NONE;
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        return USE_DURATION;
    }

    @Override
    public void releaseUsing(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
        // Only the client acts here; it always sends an inactive preview and, when every check
        // passes, the line request.
        if (level.isClientSide && entity instanceof Player player) {
            // Removed, so a session can be released only once.
            PlacementSession session = CLIENT_SESSIONS.remove(player.getUUID());
            PacketDistributor.sendToServer(TrowelPreviewUpdatePacket.inactive());
            boolean stillHoldingTrowel = player.getMainHandItem().getItem() instanceof ModularTrowelItem;
            boolean withinDistance = session != null && player.distanceToSqr(Vec3.atCenterOf(session.start())) <= MAX_SELECTION_DISTANCE_SQUARED;
            // A length of 0 places nothing and sends no line packet.
            if (session != null && stillHoldingTrowel && withinDistance && !ModularToolDurability.isBroken(stack) && TrowelPlacement.hasPlaceableBlocks(player) && session.length() > 0) {
                // Marks the line as recent locally before asking the server to place it.
                TrowelPlacement.markLineRecent(level, session.start(), session.direction(), session.length());
                PacketDistributor.sendToServer(new TrowelPlaceLinePacket(session.start(), session.direction(), session.length(), session.placementFace(), session.lockStairState(), session.stairFacing(), session.stairHalf(), session.lockSlabState(), session.slabType()));
            }
        }
        super.releaseUsing(stack, level, entity, timeLeft);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack trowel = player.getItemInHand(hand);
        // Bridging only from the main hand, which matches tickSelection: it would drop an off-hand
        // session on the next tick anyway.
        if (hand != InteractionHand.MAIN_HAND || ModularToolDurability.isBroken(trowel) || ToolTierAccess.isLocked(player, trowel)) {
            return InteractionResultHolder.pass(trowel);
        }

        ItemStack placementStack = TrowelPlacement.getPlacementPreviewStack(player);
        if (!(placementStack.getItem() instanceof BlockItem blockItem)) {
            return InteractionResultHolder.pass(trowel);
        }
        // The player's horizontal facing decides the bridge direction.
        Direction direction = player.getDirection();
        BlockPos support = TrowelPlacement.findBridgeSupport(level, player, direction);
        if (support == null) {
            return InteractionResultHolder.pass(trowel);
        }

        // The line starts one block past the support, and that first position must be replaceable.
        BlockPos start = support.relative(direction);
        if (!level.getBlockState(start).canBeReplaced()) {
            return InteractionResultHolder.pass(trowel);
        }

        // A simulated click on the centre of the support's top face; a support at (4, 63, -2)
        // gives (4.5, 64.0, -1.5).
        Vec3 clickLocation = new Vec3(support.getX() + 0.5, support.getY() + 1.0, support.getZ() + 0.5);
        BlockHitResult placementHit = new BlockHitResult(
            clickLocation,
            Direction.UP,
            support,
            false
        );
        BlockPlaceContext placementContext = new BlockPlaceContext(
            player,
            InteractionHand.OFF_HAND,
            placementStack,
            placementHit
        );
        BlockState placementState = blockItem.getBlock().getStateForPlacement(placementContext);
        boolean lockStairState = placementState != null && placementState.getBlock() instanceof StairBlock;
        Direction stairFacing = lockStairState ? placementState.getValue(StairBlock.FACING) : Direction.NORTH;
        Half stairHalf = lockStairState ? placementState.getValue(StairBlock.HALF) : Half.BOTTOM;
        boolean lockSlabState = placementState != null
            && placementState.getBlock() instanceof SlabBlock
            && placementState.getValue(SlabBlock.TYPE) != SlabType.DOUBLE;
        SlabType slabType = lockSlabState ? placementState.getValue(SlabBlock.TYPE) : SlabType.BOTTOM;
        int maximum = TrowelPlacement.getLineLength(trowel);
        // A bridge session starts at full length along the player's facing, places against the UP
        // face, and is marked as bridging.
        sessions(level).put(
            player.getUUID(),
            new PlacementSession(start, maximum, direction, maximum, Direction.UP, lockStairState, stairFacing, stairHalf, lockSlabState, slabType, true)
        );
        if (level.isClientSide) {
            PacketDistributor.sendToServer(new TrowelPreviewUpdatePacket(true, start, direction, maximum));
        }
        player.startUsingItem(hand);
        return InteractionResultHolder.sidedSuccess(trowel, level.isClientSide);
    }

    /**
     * Client only. Clamps length to 0..maximum, so with maximum 8 a length of 12 becomes 8 and -3
     * becomes 0. An unchanged direction and length send nothing; otherwise the immutable record is
     * replaced and the server is updated.
     */
    public static void updatePreviewSelection(Player player, Direction direction, int length) {
        PlacementSession session = CLIENT_SESSIONS.get(player.getUUID());
        if (session == null) {
            return;
        }

        int selectedLength = Math.max(0, Math.min(length, session.maximum()));
        if (session.direction() == direction && session.length() == selectedLength) {
            return;
        }

        CLIENT_SESSIONS.put(player.getUUID(), new PlacementSession(session.start(), session.maximum(), direction, selectedLength, session.placementFace(), session.lockStairState(), session.stairFacing(), session.stairHalf(), session.lockSlabState(), session.slabType(), session.bridging()));
        PacketDistributor.sendToServer(new TrowelPreviewUpdatePacket(true, session.start(), direction, selectedLength));
    }

    /**
     * Null when the player has no client session.
     */
    public static BlockPos getPreviewStart(Player player) {
        PlacementSession session = CLIENT_SESSIONS.get(player.getUUID());
        return session == null ? null : session.start();
    }

    /**
     * 0 when the player has no client session.
     */
    public static int getPreviewMaximum(Player player) {
        PlacementSession session = CLIENT_SESSIONS.get(player.getUUID());
        return session == null ? 0 : session.maximum();
    }

    /**
     * NORTH when the player has no client session.
     */
    public static Direction getPreviewDirection(Player player) {
        PlacementSession session = CLIENT_SESSIONS.get(player.getUUID());
        return session == null ? Direction.NORTH : session.direction();
    }

    public static boolean isBridgePreview(Player player) {
        PlacementSession session = CLIENT_SESSIONS.get(player.getUUID());
        return session != null && session.bridging();
    }

    /**
     * Removes the session whatever the outcome, so a second call for the same line returns -1.
     * Also returns -1 for a different start or a player more than 16 blocks away; otherwise it
     * returns the maximum, not the client's chosen length.
     */
    public static int consumeServerSession(ServerPlayer player, BlockPos start) {
        PlacementSession session = SERVER_SESSIONS.remove(player.getUUID());
        if (session == null || !session.start().equals(start) || player.distanceToSqr(Vec3.atCenterOf(session.start())) > MAX_SELECTION_DISTANCE_SQUARED) {
            return -1;
        }
        return session.maximum();
    }

    /**
     * Same checks as consumeServerSession, but the session stays in place.
     */
    public static int getServerSessionMaximum(ServerPlayer player, BlockPos start) {
        PlacementSession session = SERVER_SESSIONS.get(player.getUUID());
        if (session == null || !session.start().equals(start) || player.distanceToSqr(Vec3.atCenterOf(session.start())) > MAX_SELECTION_DISTANCE_SQUARED) {
            return -1;
        }
        return session.maximum();
    }

    @Override
    public float getDestroySpeed(ItemStack stack, BlockState state) {
        // A constant speed for every block, even when broken, replacing the base rule that gives 0
        // for broken tools.
        return 1.0F;
    }

    private static Map<UUID, PlacementSession> sessions(Level level) {
        return level.isClientSide ? CLIENT_SESSIONS : SERVER_SESSIONS;
    }

    /**
     * One player's selection: its start, its maximum and current length along the direction, the
     * face to place against, the locked stair and slab values, and whether it is a bridge.
     */
    private record PlacementSession(BlockPos start, int maximum, Direction direction, int length, Direction placementFace, boolean lockStairState, Direction stairFacing, Half stairHalf, boolean lockSlabState, SlabType slabType, boolean bridging) {
    }
}
