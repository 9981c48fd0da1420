// Stand-in for Minecraft 1.21.1 (host); only what melded calls.
package net.minecraft.client.renderer;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public class RenderStateShard {
    protected static final RenderStateShard NO_TRANSPARENCY = new RenderStateShard("no_transparency");
    protected static final RenderStateShard TRANSLUCENT_TRANSPARENCY = new RenderStateShard("translucent_transparency");
    protected static final RenderStateShard LIGHTMAP = new RenderStateShard("lightmap");
    protected static final RenderStateShard OVERLAY = new RenderStateShard("overlay");
    protected final String name;

    public RenderStateShard(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    public static class ShaderStateShard extends RenderStateShard {
        public ShaderStateShard(Supplier<ShaderInstance> shader) {
            // The shader supplier is dropped here; the game's ShaderStateShard keeps it and
            // applies that shader when the state is set up.
            super("shader");
        }
    }

    public static class TextureStateShard extends RenderStateShard {
        public TextureStateShard(ResourceLocation texture, boolean blur, boolean mipmap) {
            super("texture:" + texture);
        }
    }
}
