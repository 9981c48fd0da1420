// Stand-in for Minecraft 1.21.1 (host); only what melded calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

/** A named render type; lines() and entityCutout() answer one instance per name. */
public class RenderType extends RenderStateShard {
    private static final Map<String, RenderType> TYPES = new ConcurrentHashMap<>();

    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling,
            boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        super(name);
    }

    public static RenderType create(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
            boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        // The composite state is dropped and no setup or clear runnable is kept, unlike the game,
        // whose render type sets up its shards before drawing.
        return new RenderType(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, null, null);
    }

    public static RenderType lines() {
        return TYPES.computeIfAbsent("lines", name -> create(name, null, null, 0, false, false, CompositeState.builder()));
    }

    public static RenderType entityCutout(ResourceLocation texture) {
        return TYPES.computeIfAbsent("entity_cutout:" + texture, name -> create(name, null, null, 0, false, false,
                CompositeState.builder()));
    }

    /** The builder is the state; the shards it is given are not kept. */
    public static final class CompositeState {
        public static CompositeState builder() {
            return new CompositeState();
        }

        public CompositeState setShaderState(RenderStateShard state) {
            return this;
        }

        public CompositeState setTextureState(RenderStateShard state) {
            return this;
        }

        public CompositeState setTransparencyState(RenderStateShard state) {
            return this;
        }

        public CompositeState setLightmapState(RenderStateShard state) {
            return this;
        }

        public CompositeState setOverlayState(RenderStateShard state) {
            return this;
        }

        public CompositeState createCompositeState(boolean outline) {
            return this;
        }
    }
}
