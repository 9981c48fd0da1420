/*
 * Client-only entry point that registers the mod's shaders and the configuration screen, and binds
 * a key that opens the challenges screen.
 */
package jf.crimson.melded.client;

import com.mojang.blaze3d.platform.InputConstants;

import jf.crimson.melded.client.shader.ModShaders;
import jf.crimson.melded.screen.MeldedChallengesScreen;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;

@Mod(value = "melded", dist = Dist.CLIENT)
public final class MeldedClient {
    /**
     * One static mapping, defaulting to J, is shared by the registration step and the per-tick
     * polling.
     */
    public static final KeyMapping OPEN_CHALLENGES = new KeyMapping("key.melded.challenges", InputConstants.KEY_J, "key.categories.melded");

    public MeldedClient(IEventBus modEventBus, ModContainer modContainer) {
        modEventBus.addListener(ModShaders::register);
        modContainer.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);
        // A key (J) opens the challenges screen.
        modEventBus.addListener(MeldedClient::registerKeyMappings);
        // Key registration goes on the mod bus, but polling needs the game-wide bus, where client
        // tick events fire.
        NeoForge.EVENT_BUS.addListener(MeldedClient::openChallenges);
    }

    private static void registerKeyMappings(RegisterKeyMappingsEvent event) {
        event.register(OPEN_CHALLENGES);
    }

    private static void openChallenges(ClientTickEvent.Post event) {
        // consumeClick drains queued presses one at a time. If several presses queue within one
        // tick, each opens a fresh screen and the last one stays.
        while (OPEN_CHALLENGES.consumeClick()) {
            Minecraft.getInstance().setScreen(new MeldedChallengesScreen());
        }
    }
}
