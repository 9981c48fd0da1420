package jf.crimson.melded.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Map;

import jf.crimson.melded.material.PlayerMaterialProgress;
import jf.crimson.melded.tool.MeldedToolType;
import jf.crimson.melded.tool.ToolTierAccess;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.ItemAbilities;
import net.neoforged.neoforge.common.ItemAbility;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ToolActionTest {
    private static final BlockPos POS = new BlockPos(0, 64, 0);
    private static final Block DONE = new Block(BlockBehaviour.Properties.of());

    @TempDir
    Path dir;

    /** A host block the ability turns into DONE, as the game's logs, dirt and campfires do. */
    private static BlockState changedBy(ItemAbility ability) {
        return new Block(BlockBehaviour.Properties.of()) {
            @Override
            public BlockState getToolModifiedState(BlockState state, UseOnContext context, ItemAbility used, boolean simulate) {
                return used == ability && context.getItemInHand().canPerformAction(used) ? DONE.defaultBlockState() : null;
            }
        }.defaultBlockState();
    }

    /** The player holds the tool (its stats refreshed by a tick) and uses it on POS. */
    private static InteractionResult use(ServerPlayer player, ItemStack tool, ItemAbility ability) {
        player.serverLevel().setBlock(POS, changedBy(ability), 3);
        player.getInventory().setItem(0, tool);
        player.server.tick();
        return tool.getItem().useOn(new UseOnContext(player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(POS), Direction.UP, POS, false)));
    }

    @Test
    void toolsStripTillFlattenAndDouseWearingByOne() {
        ServerPlayer player = ToolHost.join(ToolHost.start(dir));
        Map.of(MeldedToolType.AXE, ItemAbilities.AXE_STRIP, MeldedToolType.HOE, ItemAbilities.HOE_TILL,
                MeldedToolType.SHOVEL, ItemAbilities.SHOVEL_FLATTEN, MeldedToolType.MATTOCK, ItemAbilities.SHOVEL_DOUSE)
                .forEach((type, ability) -> {
                    ItemStack tool = ToolHost.tool(type, "melded:wood", "melded:wood", null);
                    assertTrue(use(player, tool, ability).consumesAction(), type + " " + ability.name());
                    assertEquals(DONE, player.level().getBlockState(POS).getBlock());
                    assertEquals(1, tool.getDamageValue());
                });

        ItemStack sword = ToolHost.tool(MeldedToolType.SWORD, "melded:wood", "melded:wood", null);
        assertEquals(InteractionResult.PASS, use(player, sword, ItemAbilities.AXE_STRIP));
        assertEquals(0, sword.getDamageValue());
    }

    @Test
    void aLockedOrBrokenToolDoesNothing() throws IOException {
        ToolHost.write(dir.resolve("pack"), "materials/rune", """
                {"ingredient": {"item": "minecraft:echo_shard"}, "tier": 1, "requires_unlock": true, "allow_head": false,
                 "stats": {"handle": {"durability_multiplier": 1.0, "enchantability_modifier": 0, "reach_modifier": 0.0,
                                      "attack_speed_modifier": 0.0, "mining_speed_multiplier": 1.0}}}""");
        MinecraftServer server = ToolHost.start(dir);
        ServerPlayer player = ToolHost.join(server);
        ItemStack axe = ToolHost.tool(MeldedToolType.AXE, "melded:iron", "melded:rune", null);
        assertEquals(InteractionResult.PASS, use(player, axe, ItemAbilities.AXE_STRIP), "iron is tier 2, the player has 1");

        assertTrue(PlayerMaterialProgress.unlockTier(player, MeldedToolType.AXE, 2));
        assertEquals(InteractionResult.PASS, use(player, axe, ItemAbilities.AXE_STRIP), "the rune handle needs an unlock");
        assertTrue(PlayerMaterialProgress.unlockMaterial(player, ResourceLocation.parse("melded:rune")));
        assertTrue(ToolTierAccess.isLocked(Minecraft.getInstance().player, axe), "the client has not been told yet");
        PlayerMaterialProgress.syncToPlayer(player);
        assertFalse(ToolTierAccess.isLocked(Minecraft.getInstance().player, axe));
        assertEquals(0, axe.getDamageValue());

        assertTrue(use(player, axe, ItemAbilities.AXE_STRIP).consumesAction());
        axe.setDamageValue(axe.getMaxDamage());
        assertEquals(InteractionResult.PASS, use(player, axe, ItemAbilities.AXE_STRIP), "broken");
        assertEquals(axe.getMaxDamage(), axe.getDamageValue());
    }
}
