/*
 * Wires the mod into both event buses. Blocks, items and data components go on the mod bus with
 * data generation, and a server-start hook goes on the NeoForge game bus.
 */
package jf.crimson.melded;

import jf.crimson.melded.challenge.io.DefaultChallengeTabInstaller;
import jf.crimson.melded.data.MeldedBlockTagProvider;
import jf.crimson.melded.registry.ModBlocks;
import jf.crimson.melded.registry.ModDataComponents;
import jf.crimson.melded.registry.ModItems;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.data.event.GatherDataEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;

/**
 * The mod's entry point: registers blocks, items and data components, the block tag provider, and
 * installs the bundled challenge tabs when a server starts.
 */
@Mod("melded")
public final class Melded {
    public Melded(IEventBus modEventBus, ModContainer modContainer) {
        // The three deferred registers attach to the mod bus here in the constructor, so their
        // entries register along with the mod's own events.
        ModBlocks.BLOCKS.register(modEventBus);
        ModItems.ITEMS.register(modEventBus);
        ModDataComponents.DATA_COMPONENTS.register(modEventBus);
        modEventBus.addListener(Melded::gatherData);
        // Server events fire on NeoForge.EVENT_BUS, not the mod bus, so this listener goes there.
        NeoForge.EVENT_BUS.addListener(Melded::serverStarting);
    }

    private static void gatherData(GatherDataEvent event) {
        // The provider runs only when the data run includes server data.
        event.getGenerator().addProvider(event.includeServer(), new MeldedBlockTagProvider(
                event.getGenerator().getPackOutput(), event.getLookupProvider(), event.getExistingFileHelper()));
    }

    private static void serverStarting(ServerStartingEvent event) {
        // Hands the starting server to the installer, which writes into that world's tab folder.
        DefaultChallengeTabInstaller.installIfEmpty(event.getServer());
    }
}
