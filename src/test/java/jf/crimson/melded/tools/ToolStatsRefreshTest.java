/*
 * Checks that a server tick computes a modular tool's stats from its materials and writes them
 * into its components: maximum damage, fire resistance, attribute modifiers and mining speed. A
 * broken tool loses these benefits but stays in its slot. The test also checks that every
 * component crosses the network unchanged with only the materials saved, and that a reloaded
 * material restats tools while an unknown material leaves a tool without stats.
 */
package jf.crimson.melded.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import jf.crimson.melded.item.ModularToolStats;
import jf.crimson.melded.registry.ModDataComponents;
import jf.crimson.melded.tool.MeldedToolType;
import jf.crimson.melded.tool.stats.ToolStats;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ToolStatsRefreshTest {
    @TempDir
    Path dir;

    @Test
    void inventoryTickRefreshesStatsAndABrokenToolLosesFireResistanceAndItsHelp() {
        MinecraftServer server = ToolHost.start(dir);
        ServerPlayer player = ToolHost.join(server);
        ItemStack pickaxe = ToolHost.tool(MeldedToolType.PICKAXE, "melded:iron", "melded:wood", "melded:magma");
        player.getInventory().setItem(0, pickaxe);
        // Binding the tag makes stone bricks pickaxe-mineable, so the destroy speed and drop
        // checks have a block to work on.
        TagKey.bind(BlockTags.MINEABLE_WITH_PICKAXE, List.of(Blocks.STONE_BRICKS));
        server.tick();

        // Iron head on a wood handle with the pickaxe's base stats; the magma special halves enchantments.
        assertEquals(new ToolStats(250, 4.0, 2, 3.0, -2.8, 0.0, 0.05, 15, 0.5), ModularToolStats.get(pickaxe));
        assertEquals(250, pickaxe.getMaxDamage());
        assertTrue(pickaxe.has(DataComponents.FIRE_RESISTANT), "magma gives fireproof");
        // Because the pickaxe is in the selected slot, its attack damage of 4.0 reaches the player
        // through its attribute modifiers.
        assertEquals(4.0, player.getAttributeValue(Attributes.ATTACK_DAMAGE), 1e-9);
        assertEquals(4.0F, pickaxe.getDestroySpeed(Blocks.STONE_BRICKS.defaultBlockState()));
        assertTrue(pickaxe.isCorrectToolForDrops(Blocks.STONE_BRICKS.defaultBlockState()));

        // 250 equals the maximum damage, so the tool is broken after the next tick.
        pickaxe.setDamageValue(250);
        server.tick();
        assertFalse(pickaxe.has(DataComponents.FIRE_RESISTANT));
        assertEquals(ItemAttributeModifiers.EMPTY, pickaxe.get(DataComponents.ATTRIBUTE_MODIFIERS));
        assertEquals(0.0F, pickaxe.getDestroySpeed(Blocks.STONE_BRICKS.defaultBlockState()));
        assertEquals(pickaxe, player.getInventory().getItem(0), "a broken tool stays");
    }

    /**
     * Encodes the stack's component with its stream codec and decodes it back, giving the value a
     * client would receive.
     */
    private static <T> T sent(DataComponentType<T> type, ItemStack stack) {
        FriendlyByteBuf buffer = new FriendlyByteBuf();
        type.streamCodec().encode(buffer, stack.get(type));
        return type.streamCodec().decode(buffer);
    }

    /** Each component of a refreshed tool reaches the client unchanged; only the materials are saved with it. */
    @Test
    void aToolsComponentsReachTheClientAndOnlyItsMaterialsAreSaved() {
        MinecraftServer server = ToolHost.start(dir);
        ItemStack pickaxe = ToolHost.tool(MeldedToolType.PICKAXE, "melded:iron", "melded:wood", "melded:magma");
        ToolHost.join(server).getInventory().setItem(0, pickaxe);
        server.tick();
        List<DataComponentType<?>> saved = List.of(ModDataComponents.HEAD_MATERIAL.get(), ModDataComponents.HANDLE_MATERIAL.get(),
                ModDataComponents.SPECIAL_MATERIAL.get());
        for (DataComponentType<?> type : List.of(ModDataComponents.TOOL_MODIFIERS.get(), ModDataComponents.TOOL_STATS.get(),
                ModDataComponents.TOOL_STATS_GENERATION.get(), saved.get(0), saved.get(1), saved.get(2))) {
            assertEquals(pickaxe.get(type), sent(type, pickaxe));
            // Only the three material components have a persistent codec; the modifiers, stats and
            // stats generation have none and so are not saved.
            assertEquals(saved.contains(type), type.codec() != null);
        }
    }

    @Test
    void aReloadedMaterialRestatsToolsAndAnUnknownMaterialLeavesThemAlone() throws IOException {
        MinecraftServer server = ToolHost.start(dir);
        ServerPlayer player = ToolHost.join(server);
        ItemStack axe = ToolHost.tool(MeldedToolType.AXE, "melded:iron", "melded:iron", null);
        // Mithril is not a known material, so this axe must get no stats and no max damage
        // component.
        ItemStack unknown = ToolHost.tool(MeldedToolType.AXE, "melded:mithril", "melded:iron", null);
        player.getInventory().setItem(0, axe);
        player.getInventory().setItem(2, unknown);
        server.tick();
        assertEquals(300, axe.getMaxDamage());
        assertEquals(1.0, ModularToolStats.get(axe).enchantEffectiveness(), "no special material, no scaling");
        assertFalse(unknown.has(DataComponents.MAX_DAMAGE));

        // The rewritten iron pairs a 500 head durability with a 2.0 handle multiplier, so the
        // reloaded axe should reach 500 × 2.0 = 1000.
        ToolHost.write(dir.resolve("pack"), "materials/iron", """
                {"ingredient": {"item": "minecraft:iron_ingot"}, "tier": 2, "stats": {
                  "head": {"durability": 500, "mining_level": 2, "attack_damage_modifier": 2.0},
                  "handle": {"durability_multiplier": 2.0, "enchantability_modifier": 2, "reach_modifier": 0.5,
                             "attack_speed_modifier": 0.0, "mining_speed_multiplier": 1.5}}}""");
        server.reloadResources();
        server.tick();
        assertEquals(1000, axe.getMaxDamage());
        // The handle's 0.5 reach on top of the default interaction range of 3.0 gives 3.5.
        assertEquals(3.5, player.getAttributeValue(Attributes.ENTITY_INTERACTION_RANGE), 1e-9, "the held tool's reach");
    }
}
