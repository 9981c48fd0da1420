/*
 * Runs the mod's data generation through StandInLoader into a temporary folder and checks the
 * block tag JSON files it writes. tag reads the values array of one tag file under
 * data/minecraft/tags/block. assertHas checks that the named melded: ids are present, while
 * assertEquals pins a whole tag, including its order.
 */
package jf.crimson.melded.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.StandInLoader;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BlockTagDataGenerationTest {
    @TempDir
    Path dir;

    private List<String> tag(String path) throws IOException {
        Path file = dir.resolve("data/minecraft/tags/block/" + path + ".json");
        List<String> values = new ArrayList<>();
        // Throws if the file is missing or has no values array, and each entry must be a plain
        // string id, since getAsString fails on an object entry.
        for (JsonElement value : JsonParser.parseString(Files.readString(file)).getAsJsonObject().getAsJsonArray("values")) {
            values.add(value.getAsString());
        }
        return values;
    }

    private void assertHas(String tag, String... blocks) throws IOException {
        List<String> values = tag(tag);
        for (String block : blocks) {
            // Adds the mod namespace, so callers pass bare block names, and the message prints the
            // whole tag to show what was written instead.
            assertTrue(values.contains("melded:" + block), tag + " lacks " + block + ": " + values);
        }
    }

    @Test
    void dataGenerationWritesTheBlockTagsNamingTheModsBlocks() throws IOException {
        // Loads the mod before data generation runs, and the tag files then land under dir.
        StandInLoader.load(Dist.DEDICATED_SERVER);
        StandInLoader.runData(dir);

        assertHas("mineable/axe", "melding_table", "mulberry_log", "stripped_mulberry_wood", "mulberry_planks",
                "mulberry_stairs", "mulberry_door", "mulberry_button", "mulberry_sign", "mulberry_wall_hanging_sign");
        // Comparing whole lists checks exact content and order, so one extra block in the hoe tag
        // fails here, where assertHas would pass.
        assertEquals(List.of("melded:mulberry_leaves"), tag("mineable/hoe"));
        assertHas("mineable/pickaxe", "budding_basalt", "small_rhodonite_bud", "rhodonite_cluster", "rhodonite_bricks",
                "rhodonite_brick_wall", "polished_rhodonite", "polished_rhodonite_stairs", "polished_rhodonite_slab");
        assertEquals(List.of("melded:rhodonite_brick_wall"), tag("walls"));
        assertEquals(List.of("melded:tilled_gravel", "melded:tilled_sand", "melded:tilled_red_sand"), tag("mineable/shovel"));
        assertEquals(List.of("melded:tilled_sand", "melded:tilled_red_sand"), tag("sand"));
        assertEquals(List.of("melded:silk_bud", "melded:medium_silk_bud", "melded:large_silk_bud", "melded:silk_block"), tag("wool"));
        // Only the count is fixed for logs, not which four ids they are.
        assertEquals(4, tag("logs").size());
        assertHas("wooden_fences", "mulberry_fence");
        assertHas("saplings", "mulberry_sapling");
        assertHas("wall_hanging_signs", "mulberry_wall_hanging_sign");
    }
}
