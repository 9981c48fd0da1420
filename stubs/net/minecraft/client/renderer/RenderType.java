// Stand-in for Minecraft 1.21.1 (host); only what melded calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

/** A named render type that keeps the states it was created with. */
public class RenderType extends RenderStateShard {
    private static final Map<String, RenderType> TYPES = new ConcurrentHashMap<>();
    private List<RenderStateShard> states = List.of();

    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling,
            boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        super(name);
    }

    public static RenderType create(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
            boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        RenderType type = new RenderType(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, null, null);
        type.states = state.states;
        return type;
    }

    public static RenderType lines() {
        return TYPES.computeIfAbsent("lines", name -> create(name, null, null, 0, false, false, CompositeState.builder()));
    }

    public static RenderType entityCutout(ResourceLocation texture) {
        return TYPES.computeIfAbsent("entity_cutout:" + texture, name -> create(name, null, null, 0, false, false,
                CompositeState.builder().setTextureState(new TextureStateShard(texture, false, false))));
    }

    public List<RenderStateShard> states() {
        return states;
    }

    /** The builder is the state: each setter adds its shard. */
    public static final class CompositeState {
        private final List<RenderStateShard> states = new ArrayList<>();

        public static CompositeState builder() {
            return new CompositeState();
        }

        private CompositeState add(RenderStateShard state) {
            states.add(state);
            return this;
        }

        public CompositeState setShaderState(RenderStateShard state) {
            return add(state);
        }

        public CompositeState setTextureState(RenderStateShard state) {
            return add(state);
        }

        public CompositeState setTransparencyState(RenderStateShard state) {
            return add(state);
        }

        public CompositeState setLightmapState(RenderStateShard state) {
            return add(state);
        }

        public CompositeState setOverlayState(RenderStateShard state) {
            return add(state);
        }

        public CompositeState createCompositeState(boolean outline) {
            return this;
        }
    }
}
