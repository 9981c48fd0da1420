package jf.crimson.melded.client;

import jf.crimson.melded.client.shader.ModShaders;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

/**
 * This client-only entry point is not constructed on a dedicated server.
 */
@Mod(value = "melded", dist = Dist.CLIENT)
public final class MeldedClient {
    public MeldedClient(IEventBus modEventBus, ModContainer modContainer) {
        // Shader registration hooks into the mod event bus.
        modEventBus.addListener(ModShaders::register);
        // The config screen uses NeoForge's generic ConfigurationScreen for this mod container.
        modContainer.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);
    }
}
