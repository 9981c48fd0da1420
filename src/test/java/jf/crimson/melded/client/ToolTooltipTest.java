/*
 * Checks the text a tool shows and the client files that name and colour its materials. The first
 * test builds a sword, recalculates its stats and reads its tooltip with client render info
 * emptied. The second loads material files from a folder through ToolMaterialRenderLoader and
 * checks what ToolMaterialRenderRegistry answers for loaded, broken and absent materials.
 */
package jf.crimson.melded.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import jf.crimson.melded.client.material.ToolMaterialRenderInfo;
import jf.crimson.melded.client.material.ToolMaterialRenderLoader;
import jf.crimson.melded.client.material.ToolMaterialRenderRegistry;
import jf.crimson.melded.tool.MeldedToolType;
import jf.crimson.melded.tool.stats.ToolStatsRefresh;
import jf.crimson.melded.tools.ToolHost;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.enchantment.Enchantment;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ToolTooltipTest {
    /**
     * A sharpness holder built directly, so enchanting needs no registry lookup.
     */
    private static final Holder<Enchantment> SHARPNESS = new Holder.Reference<>(
            ResourceKey.create(Registries.ENCHANTMENT, ResourceLocation.withDefaultNamespace("sharpness")),
            new Enchantment(Component.literal("Sharpness")));

    @TempDir
    Path dir;

    private static ResourceLocation melded(String path) {
        return ResourceLocation.fromNamespaceAndPath("melded", path);
    }

    @Test
    void aToolIsNamedAfterItsHeadAndItsTooltipShowsTheModsLinesInPlaceOfTheVanillaEnchantmentLines() {
        ToolHost.start(dir);
        // Nothing client-side has loaded: names come from the material ids, as on a server.
        ToolMaterialRenderRegistry.replaceAll(Map.of());
        ItemStack sword = ToolHost.tool(MeldedToolType.SWORD, "melded:iron", "melded:wood", "melded:magma");
        // Stats are computed before the tooltip is read, so the durability, speed and damage lines
        // have values.
        ToolStatsRefresh.recalculate(sword);
        sword.enchant(SHARPNESS, 3);

        // An empty tooltip context and a null player.
        List<String> lines = sword.getTooltipLines(new Item.TooltipContext() {
        }, null, TooltipFlag.NORMAL).stream().map(Component::getString).toList();
        // The vanilla enchantment line is replaced by the mod's: sharpness 3 at 0.5 enchant
        // effectiveness gives 1.5, shown as level 2.
        assertEquals(List.of("Iron Sword", "Head: Iron", "Handle: Wood", "Special: Magma", "Durability: 250 / 250",
                "Mining Speed: 1", "Mining Level: 2", "Attack Damage: 5", "Attack Speed: -2.4", "Reach: 0",
                "Crit Chance: 0.05", "Enchantability: 15", "Enchant Effectiveness: 0.5", "Fireproof 1",
                Enchantment.getFullname(SHARPNESS, 2).getString()), lines, "sharpness 3 at half effectiveness");
    }

    @Test
    void renderFilesNameAndColourTheirMaterialsBadOnesAreSkippedAndOthersFallBackToTheirIds() {
        // odd.json borrows iron's palette and translation key, so its info differs from what its
        // id would give.
        RenderHost.file(dir, "melded/materials/odd.json", "{\"palette\": \"melded:item/palettes/iron\", \"translation_key\": \"material.melded.iron\"}");
        // bad.json stops mid-object and cannot be parsed.
        RenderHost.file(dir, "melded/materials/bad.json", "{\"palette\": 3");
        Map<ResourceLocation, ToolMaterialRenderInfo> loaded = ToolMaterialRenderLoader.discover(
                new ResourceManager(PackType.CLIENT_RESOURCES, List.of(dir)));

        // The broken file is skipped rather than failing the whole discovery.
        assertEquals(Map.of(melded("odd"), new ToolMaterialRenderInfo(melded("item/palettes/iron"), "material.melded.iron")), loaded);
        assertEquals(loaded.get(melded("odd")), ToolMaterialRenderRegistry.getOrDefault(melded("odd")));
        // A material with no loaded info gets a palette under item/palettes and a key under
        // material.melded, both built from its id.
        assertEquals(new ToolMaterialRenderInfo(melded("item/palettes/bad"), "material.melded.bad"),
                ToolMaterialRenderRegistry.getOrDefault(melded("bad")));
        // A null material falls back to the key that translates to Unknown.
        assertEquals("Unknown", Component.translatable(ToolMaterialRenderRegistry.getOrDefault(null).translationKey()).getString());
    }
}
