/*
 * Checks melded's startup wiring through StandInLoader. It covers which mod classes load on client
 * and dedicated server, that sprite source registration happens only on the client, which reload
 * listeners are added and in what order, and that both sides register the same payload ids.
 */
package jf.crimson.melded;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import com.google.gson.JsonParser;

import jf.crimson.melded.challenge.io.ChallengeTabDatapackLoader;
import jf.crimson.melded.client.MeldedClient;
import jf.crimson.melded.client.material.ModSpriteSourceTypes;
import jf.crimson.melded.enchantment.EnchantmentExclusionDataLoader;
import jf.crimson.melded.loot.MobToolRuleLoader;
import jf.crimson.melded.material.ToolMaterialDataLoader;
import jf.crimson.melded.tool.ToolDefinitionDataLoader;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.StandInLoader;
import net.neoforged.neoforge.client.event.RegisterSpriteSourceTypesEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartTest {
    @Test
    void startsEachModAndSubscriberOnItsSide() {
        StandInLoader.load(Dist.CLIENT);
        assertEquals(List.of(Melded.class, MeldedClient.class),
                StandInLoader.mods().stream().map(Object::getClass).toList());
        // Cleared first so the assertion below proves this event set the field, not a value left
        // over from the earlier load.
        ModSpriteSourceTypes.TOOL_MATERIALS = null;
        StandInLoader.postModEvent(new RegisterSpriteSourceTypesEvent(new HashMap<>()));
        assertNotNull(ModSpriteSourceTypes.TOOL_MATERIALS);

        StandInLoader.load(Dist.DEDICATED_SERVER);
        assertEquals(List.of(Melded.class), StandInLoader.mods().stream().map(Object::getClass).toList());
        // A dedicated server loads only Melded, so the same event must leave the field null.
        ModSpriteSourceTypes.TOOL_MATERIALS = null;
        StandInLoader.postModEvent(new RegisterSpriteSourceTypesEvent(new HashMap<>()));
        assertNull(ModSpriteSourceTypes.TOOL_MATERIALS);
    }

    @Test
    void reloadRunsTheFiveLoaders(@TempDir Path dir) {
        StandInLoader.load(Dist.DEDICATED_SERVER);
        var listeners = NeoForge.EVENT_BUS.post(new AddReloadListenerEvent()).getListeners();
        // Order is part of the check: tool definitions come before materials in the listener list.
        assertEquals(List.of(ToolDefinitionDataLoader.class, ToolMaterialDataLoader.class,
                EnchantmentExclusionDataLoader.class, MobToolRuleLoader.class, ChallengeTabDatapackLoader.class),
                listeners.stream().map(Object::getClass).toList());

        StandInLoader.startServer(dir.resolve("world"), dir.resolve("pack"));
        // writeNetwork holds one key per accepted definition file, and 8 is the number of
        // MeldedToolType constants.
        assertEquals(8, JsonParser.parseString(ToolDefinitionDataLoader.writeNetwork()).getAsJsonObject().size());
        assertFalse(JsonParser.parseString(ToolMaterialDataLoader.writeNetwork()).getAsJsonObject().isEmpty());
    }

    @Test
    void registersTheSamePayloadsOnClientAndDedicatedServer() {
        StandInLoader.load(Dist.CLIENT);
        // Copied so the next load can't change the sets compared against.
        Set<ResourceLocation> toServer = Set.copyOf(PayloadRegistrar.TO_SERVER.keySet());
        Set<ResourceLocation> toClient = Set.copyOf(PayloadRegistrar.TO_CLIENT.keySet());
        assertEquals(10, toServer.size());
        assertEquals(13, toClient.size());

        StandInLoader.load(Dist.DEDICATED_SERVER);
        // Comparing whole key sets also catches an id registered on only one side.
        assertEquals(toServer, PayloadRegistrar.TO_SERVER.keySet());
        assertEquals(toClient, PayloadRegistrar.TO_CLIENT.keySet());
    }
}
