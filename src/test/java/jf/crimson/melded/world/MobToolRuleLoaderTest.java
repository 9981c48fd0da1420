/*
 * Writes mob tool rule JSON files into a temporary datapack, starts a server on it, and checks
 * which rules MobToolRuleLoader keeps. It also checks that a resource reload drops the rule of a
 * deleted file. Rules are keyed by the file's id in the melded namespace.
 */
package jf.crimson.melded.world;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import jf.crimson.melded.loot.MobToolRuleLoader;
import jf.crimson.melded.loot.MobToolRuleLoader.MobToolRule;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.StandInLoader;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MobToolRuleLoaderTest {
    @TempDir
    Path dir;

    private Path rule(String name, String json) throws IOException {
        // Files go under data/melded/melded/mob_tool_rules, so zombie.json gets the id
        // melded:zombie, as the expected map shows.
        Path file = dir.resolve("pack/data/melded/melded/mob_tool_rules/" + name + ".json");
        Files.createDirectories(file.getParent());
        return Files.writeString(file, json);
    }

    @Test
    void rulesLoadFromTheDatapackAndBadFilesAreSkipped() throws IOException {
        Path zombie = rule("zombie", "{\"mob\": \"minecraft:zombie\", \"tool\": \"melded:axe\"}");
        // Three bad files follow: a missing tool, an upper-case id, and an array instead of an
        // object. The expected map shows that none of them loads and that none of them stops the
        // good one.
        rule("no_tool", "{\"mob\": \"minecraft:skeleton\"}");
        rule("bad_id", "{\"mob\": \"Minecraft:Husk\", \"tool\": \"melded:axe\"}");
        rule("not_object", "[\"minecraft:zombie\", \"melded:axe\"]");

        StandInLoader.load(Dist.DEDICATED_SERVER);
        MinecraftServer server = StandInLoader.startServer(dir.resolve("world"), dir.resolve("pack"));
        assertEquals(Map.of(ResourceLocation.parse("melded:zombie"),
                new MobToolRule(ResourceLocation.parse("minecraft:zombie"), ResourceLocation.parse("melded:axe"))),
                MobToolRuleLoader.rules());

        // A reload replaces every rule: a removed file's rule is gone.
        Files.delete(zombie);
        server.reloadResources();
        assertEquals(Map.of(), MobToolRuleLoader.rules());
    }
}
