/*
 * Writes material, blacklist, whitelist and tool-definition files into a datapack, starts a server
 * over it and checks what the registries hold. It then empties the registries and joins a player
 * to check that the sync restores the same data. Files with a missing tier, an unknown special
 * modifier or missing definition fields are left out, while the shipped entries load beside or
 * under the pack's.
 */
package jf.crimson.melded.material;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import jf.crimson.melded.tool.ToolDefinition;
import jf.crimson.melded.tool.ToolDefinitionRegistry;
import jf.crimson.melded.tools.ToolHost;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ToolDataLoadingTest {
    private static final ResourceLocation PICKAXE = ResourceLocation.parse("melded:pickaxe");
    /**
     * Gold needs an unlock at tier 3 and has both head and handle stats; the no_tier file below is
     * this text with only its tier removed.
     */
    private static final String GOLD = """
            {"ingredient": {"item": "minecraft:gold_ingot"}, "tier": 3, "requires_unlock": true, "stats": {
              "head": {"durability": 32, "mining_level": 0, "attack_damage_modifier": 0.0},
              "handle": {"durability_multiplier": 0.5, "enchantability_modifier": 12, "reach_modifier": 0.0,
                         "attack_speed_modifier": 0.0, "mining_speed_multiplier": 3.0}}}""";

    @TempDir
    Path dir;

    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("melded", path);
    }

    /** A fresh client has nothing until the join sync arrives. */
    private static void joinWithEmptyClientRegistries(MinecraftServer server) {
        // Both registries are emptied first, so anything found after the join can only have come
        // from the join sync.
        ToolMaterialRegistry.replaceAll(Map.of());
        ToolDefinitionRegistry.replaceAll(Map.of());
        ToolHost.join(server);
    }

    @Test
    void materialsLoadWithListRulesSkipBadFilesAndSyncToTheClient() throws IOException {
        Path pack = dir.resolve("pack");
        ToolHost.write(pack, "materials/gold", GOLD);
        ToolHost.write(pack, "materials/no_tier", GOLD.replace("\"tier\": 3,", ""));
        ToolHost.write(pack, "materials/unknown_modifier", "{\"ingredient\": {\"item\": \"minecraft:dirt\"}, \"tier\": 1,"
                + " \"allow_head\": false, \"allow_handle\": false, \"special_modifier\": \"melded:nope\"}");
        // A plain id bans a material everywhere, while the object form bans gold only as a handle.
        ToolHost.write(pack, "material_blacklist/list", "{\"materials\": [\"melded:stone\", \"melded:wood\","
                + " {\"material\": \"melded:gold\", \"part\": \"handle\"}]}");
        // Wood is both blacklisted above and whitelisted here for the axe, and the test expects it
        // to stay loaded.
        ToolHost.write(pack, "material_whitelist/list", "{\"materials\": [{\"material\": \"melded:wood\", \"tool\": \"melded:axe\"}]}");
        MinecraftServer server = ToolHost.start(dir);

        assertNull(ToolMaterialRegistry.get(id("stone")), "blacklisted everywhere");
        assertNull(ToolMaterialRegistry.get(id("no_tier")));
        assertNull(ToolMaterialRegistry.get(id("unknown_modifier")));
        assertNotNull(ToolMaterialRegistry.get(id("iron")), "the shipped materials load beside the pack's");
        // The rule has no part and the axe as its tool, matching a whitelist entry that names only
        // a tool.
        MaterialUsageRule axeOnly = new MaterialUsageRule(null, id("axe"));
        assertEquals(List.of(axeOnly), ToolMaterialRegistry.get(id("wood")).usageWhitelist(), "a whitelist keeps a blacklisted material");
        ToolMaterialDefinition gold = ToolMaterialRegistry.get(id("gold"));
        assertEquals(List.of(new MaterialUsageRule(ToolPartType.HANDLE, null)), gold.usageBlacklist());
        assertEquals(3, gold.tier());

        joinWithEmptyClientRegistries(server);
        ToolMaterialDefinition synced = ToolMaterialRegistry.get(id("gold"));
        // Putting the fields in one list checks each of them after the network round trip in a
        // single assertion.
        assertEquals(List.of(gold.tier(), gold.requiresUnlock(), gold.headStats(), gold.handleStats(), gold.usageBlacklist()),
                List.of(synced.tier(), synced.requiresUnlock(), synced.headStats(), synced.handleStats(), synced.usageBlacklist()));
        assertEquals(List.of(axeOnly), ToolMaterialRegistry.get(id("wood")).usageWhitelist());
        // Wood comes from the shipped data, and its unlock flag must arrive as false.
        assertFalse(ToolMaterialRegistry.get(id("wood")).requiresUnlock());
        assertNull(ToolMaterialRegistry.get(id("stone")));
    }

    @Test
    void toolDefinitionsLoadSkipBadFilesAndSyncToTheClient() throws IOException {
        Path pack = dir.resolve("pack");
        ToolHost.write(pack, "tool_definitions/pickaxe", "{\"mining_speed\": 9.0, \"attack_damage\": 1.0, \"attack_speed\": -2.8,"
                + " \"enchantability\": 10, \"enchant_effectiveness\": 0.5}");
        // This file gives only a mining speed, so it is rejected.
        ToolHost.write(pack, "tool_definitions/axe", "{\"mining_speed\": 4.0}");
        MinecraftServer server = ToolHost.start(dir);

        ToolDefinition pickaxe = new ToolDefinition(9.0, 1.0, -2.8, 10, 0.5);
        assertEquals(pickaxe, ToolDefinitionRegistry.get(PICKAXE), "the pack's file replaces the shipped one");
        // A rejected pack file leaves no axe definition at all; the shipped one is not kept in its
        // place.
        assertNull(ToolDefinitionRegistry.get(id("axe")), "a bad file is skipped");
        // The shovel is read before the sync, so the later comparison checks that the shipped
        // definition arrives unchanged.
        ToolDefinition shovel = ToolDefinitionRegistry.get(id("shovel"));

        joinWithEmptyClientRegistries(server);
        assertEquals(pickaxe, ToolDefinitionRegistry.get(PICKAXE));
        assertEquals(shovel, ToolDefinitionRegistry.get(id("shovel")));
        assertNull(ToolDefinitionRegistry.get(id("axe")));
    }
}
