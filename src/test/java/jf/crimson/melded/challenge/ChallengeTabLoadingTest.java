/*
 * Checks how challenge tabs are found and kept: datapack tabs are read and validated, and bundled
 * tabs are copied into the world's melded/challenge_tabs folder on start without overwriting what
 * the world already holds. It also checks that the merged list follows the default and world
 * tab.order files, and that a saved tab reads back intact. Each test registers datapack tabs and
 * world files on a ChallengeHost first and calls start last, because loading happens at start.
 */
package jf.crimson.melded.challenge;

import static jf.crimson.melded.challenge.ChallengeHost.tabJson;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import jf.crimson.melded.challenge.data.ChallengeTabData;
import jf.crimson.melded.challenge.io.ChallengeTabDatapackLoader;
import jf.crimson.melded.challenge.io.ChallengeTabFileManager;
import jf.crimson.melded.challenge.io.ChallengeTabRepository;
import jf.crimson.melded.tool.MeldedToolType;

import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ChallengeTabLoadingTest {
    /**
     * The tab.order a fresh world receives: one id per line, each line ending in a newline.
     */
    private static final String BUNDLED_ORDER = "melded:first_steps\n";

    @TempDir
    Path dir;

    /**
     * Reduces tabs to their namespace:path strings so whole orders compare as plain lists.
     */
    private static List<String> ids(List<ChallengeTabData> tabs) {
        return tabs.stream().map(tab -> tab.id().toString()).toList();
    }

    @Test
    void datapackTabsLoadAndAnInvalidOneIsSkipped() {
        // "broken" links node a to a node that does not exist, and "twice" gives one node two
        // challenges with the id c; both are rejected, and the tab under sub/ is not in the result
        // either.
        new ChallengeHost(dir)
                .tab("other", "good", tabJson("Good"))
                .tab("other", "sub/nested", tabJson("Nested"))
                .tab("other", "broken", "{\"nodes\":[{\"id\":\"a\"}],\"links\":[{\"from\":\"a\",\"to\":\"missing\"}]}")
                .tab("other", "twice", "{\"nodes\":[{\"id\":\"a\",\"challenges\":[{\"id\":\"c\",\"mine_blocks\":{\"count\":1}},"
                        + "{\"id\":\"c\",\"mine_blocks\":{\"count\":3}}]}]}")
                .start(0);
        // Copying the key set asserts the exact contents: only "good" was loaded.
        assertEquals(List.of(ResourceLocation.fromNamespaceAndPath("other", "good")),
                List.copyOf(ChallengeTabDatapackLoader.loadedTabs().keySet()));
    }

    @Test
    void serverStartInstallsBundledTabsButKeepsTheWorldsChoices() throws Exception {
        // With no world files, start writes the bundled tab and order; carriage returns are
        // stripped so the check holds for either line separator.
        ChallengeHost fresh = new ChallengeHost(dir.resolve("fresh")).start(0);
        assertTrue(fresh.read("first_steps.tab").contains("\"First Steps\""));
        assertEquals(BUNDLED_ORDER, fresh.read("tab.order").replace("\r", ""));

        // Files the world already has win, even an order that names a tab that does not exist.
        ChallengeHost kept = new ChallengeHost(dir.resolve("kept"))
                .worldFile("first_steps.tab", "{\"name\":\"Mine\",\"version\":1}")
                .worldFile("tab.order", "melded:zzz\n")
                .start(0);
        assertTrue(kept.read("first_steps.tab").contains("\"Mine\""));
        assertEquals("melded:zzz\n", kept.read("tab.order"));

        // A .disabled file marks the tab as turned off, so start does not reinstall the enabled
        // copy.
        ChallengeHost disabled = new ChallengeHost(dir.resolve("disabled"))
                .worldFile("first_steps.tab.disabled", "{}")
                .start(0);
        assertFalse(Files.exists(disabled.world.resolve("melded/challenge_tabs/first_steps.tab")));
    }

    @Test
    void mergedListFollowsDefaultThenWorldOrderAndDropsTabsOfAbsentMods() {
        // gamma's challenge belongs to absentmod, so gamma is dropped; delta's challenge belongs
        // to melded, so delta stays.
        ChallengeHost host = new ChallengeHost(dir)
                .tab("melded", "alpha", tabJson("A"))
                .tab("melded", "beta", tabJson("B"))
                .tab("melded", "gamma", tabJson("G", "absentmod", "n", "\"mine_blocks\":{\"count\":1}", ""))
                .tab("melded", "delta", tabJson("D", "melded", "n", "\"mine_blocks\":{\"count\":1}", ""))
                .worldFile("tab.order", "melded:delta\nmelded:gamma\nmelded:beta\n");
        // The tabs no order names keep the datapack's order from one start to the next.
        for (String name : List.of("epsilon", "eta", "iota", "kappa", "lambda")) {
            host.tab("melded", name, tabJson(name));
        }
        host.start(0);
        // Traced: first_steps comes from the default order, the world order then gives delta and
        // beta (gamma is gone), and alpha and the five loop tabs follow in the order they were
        // added.
        assertEquals(List.of("melded:first_steps", "melded:delta", "melded:beta", "melded:alpha",
                "melded:epsilon", "melded:eta", "melded:iota", "melded:kappa", "melded:lambda"),
                ids(ChallengeTabRepository.loadMerged(host.server)));
    }

    /** A saved tab is read back as written: tool types by their id, top level or namespace folder. */
    @Test
    void savedTabsReadBackWithTheirToolTypesAndNamespaces() throws Exception {
        ChallengeHost host = new ChallengeHost(dir)
                .tab("other", "axes", tabJson("Axes", "", "n", "\"mine_blocks\":{\"count\":3,\"toolType\":\"melded:axe\"}",
                        "{\"tool_unlock\":\"melded:hoe\"}"))
                .start(0);
        ChallengeTabFileManager files = new ChallengeTabFileManager(host.server);
        // Only one datapack tab was added, so the first value is axes.
        ChallengeTabData axes = ChallengeTabDatapackLoader.loadedTabs().values().iterator().next();
        files.save(axes);
        ChallengeTabData read = files.loadAll().get(axes.id());
        // A tab outside the melded namespace is written under a folder named after its namespace.
        assertTrue(Files.exists(host.world.resolve("melded/challenge_tabs/other/axes.tab")));
        assertEquals(MeldedToolType.AXE, read.nodes().get(0).challenges().get(0).mineBlocks().toolType());
        assertEquals(MeldedToolType.HOE, read.nodes().get(0).rewards().get(0).toolUnlock());
        // Sorted because map order is not under test; the bundled tab installed at start loads
        // alongside the saved one.
        assertEquals(List.of("melded:first_steps", "other:axes"), files.loadAll().keySet().stream().map(Object::toString).sorted().toList());
    }
}
