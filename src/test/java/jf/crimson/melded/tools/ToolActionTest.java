/*
 * Checks that modular tools perform block abilities through useOn, wearing the tool by one per
 * use. The host block turns to basalt only when the tool can perform the given ability. A tool
 * whose tier or material the player has not unlocked, or one that is broken, passes without
 * changing the block or its wear.
 */
package jf.crimson.melded.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import jf.crimson.melded.material.PlayerMaterialProgress;
import jf.crimson.melded.tool.MeldedToolType;
import jf.crimson.melded.tool.ToolTierAccess;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.common.ItemAbilities;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ToolActionTest {
    @TempDir
    Path dir;

    @Test
    void anAxeStripsAndAMattockDousesWearingByOne() {
        ServerPlayer player = ToolHost.join(ToolHost.start(dir));
        // Axe strip and mattock douse each run on a fresh wood tool; use places a new host block
        // each time, so the first basalt does not affect the second.
        Map.of(MeldedToolType.AXE, ItemAbilities.AXE_STRIP, MeldedToolType.MATTOCK, ItemAbilities.SHOVEL_DOUSE)
                .forEach((type, ability) -> {
                    ItemStack tool = ToolHost.tool(type, "melded:wood", "melded:wood", null);
                    assertTrue(ToolHost.use(player, tool, ability).consumesAction(), type + " " + ability.name());
                    assertEquals(Blocks.BASALT, player.level().getBlockState(ToolHost.USED_AT).getBlock());
                    assertEquals(1, tool.getDamageValue());
                });

        ItemStack sword = ToolHost.tool(MeldedToolType.SWORD, "melded:wood", "melded:wood", null);
        // A sword cannot strip, so the block stays and nothing wears.
        assertEquals(InteractionResult.PASS, ToolHost.use(player, sword, ItemAbilities.AXE_STRIP));
        assertEquals(0, sword.getDamageValue());
    }

    @Test
    void aLockedOrBrokenToolDoesNothing() throws IOException {
        // Rune is a tier 1 material that needs an unlock and cannot be a head.
        ToolHost.write(dir.resolve("pack"), "materials/rune", """
                {"ingredient": {"item": "minecraft:echo_shard"}, "tier": 1, "requires_unlock": true, "allow_head": false,
                 "stats": {"handle": {"durability_multiplier": 1.0, "enchantability_modifier": 0, "reach_modifier": 0.0,
                                      "attack_speed_modifier": 0.0, "mining_speed_multiplier": 1.0}}}""");
        MinecraftServer server = ToolHost.start(dir);
        ServerPlayer player = ToolHost.join(server);
        ItemStack axe = ToolHost.tool(MeldedToolType.AXE, "melded:iron", "melded:rune", null);
        assertEquals(InteractionResult.PASS, ToolHost.use(player, axe, ItemAbilities.AXE_STRIP), "iron is tier 2, the player has 1");

        // Raising the axe tier to 2 covers the iron head, which leaves only the rune lock.
        assertTrue(PlayerMaterialProgress.unlockTier(player, MeldedToolType.AXE, 2));
        assertEquals(InteractionResult.PASS, ToolHost.use(player, axe, ItemAbilities.AXE_STRIP), "the rune handle needs an unlock");
        assertTrue(PlayerMaterialProgress.unlockMaterial(player, ResourceLocation.parse("melded:rune")));
        // The unlock is made on the server; the client's player still sees the axe as locked until
        // the datapack sync event is posted.
        assertTrue(ToolTierAccess.isLocked(Minecraft.getInstance().player, axe), "the client has not been told yet");
        NeoForge.EVENT_BUS.post(new OnDatapackSyncEvent(List.of(player)));
        assertFalse(ToolTierAccess.isLocked(Minecraft.getInstance().player, axe), "the host's sync to a joining player carries the unlocks");
        // Every use so far passed, so the axe has no wear yet.
        assertEquals(0, axe.getDamageValue());

        assertTrue(ToolHost.use(player, axe, ItemAbilities.AXE_STRIP).consumesAction());
        axe.setDamageValue(axe.getMaxDamage());
        // At maximum damage the axe is broken: the use passes and adds no further damage.
        assertEquals(InteractionResult.PASS, ToolHost.use(player, axe, ItemAbilities.AXE_STRIP), "broken");
        assertEquals(axe.getMaxDamage(), axe.getDamageValue());
    }
}
