// Stand-in for Minecraft 1.21.1 (host); only what melded calls.
package net.minecraft.client;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.toasts.ToastComponent;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.HitResult;

/** The client; constructing one replaces the instance getInstance() answers. */
public class Minecraft {
    private static Minecraft instance;
    public Player player;
    public ClientLevel level;
    public Screen screen;
    public HitResult hitResult;
    public final Font font = new Font();
    public final ParticleEngine particleEngine = new ParticleEngine();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final ModelManager modelManager = new ModelManager();
    private final ToastComponent toasts = new ToastComponent();
    private ResourceManager resourceManager = new ResourceManager(PackType.CLIENT_RESOURCES, List.of());

    public Minecraft() {
        instance = this;
    }

    public static Minecraft getInstance() {
        // Makes a client when none exists, unlike Minecraft, whose getInstance only returns the
        // one its constructor set.
        return instance != null ? instance : new Minecraft();
    }

    public ModelManager getModelManager() {
        return modelManager;
    }

    public RenderBuffers renderBuffers() {
        return renderBuffers;
    }

    public ToastComponent getToasts() {
        return toasts;
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    public void setResourceManager(ResourceManager resourceManager) {
        this.resourceManager = resourceManager;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) {
            // The size is fixed, where Minecraft passes the window's scaled size.
            screen.init(this, 427, 240);
        }
    }
}
