// Stand-in for Minecraft 1.21.1 (host); only what melded calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Its own buffer source: records the vertices given per render type. */
public class RenderBuffers {
    private final Map<RenderType, List<float[]>> drawn = new HashMap<>();

    public RenderBuffers bufferSource() {
        return this;
    }

    public VertexConsumer getBuffer(RenderType type) {
        List<float[]> vertices = drawn.computeIfAbsent(type, key -> new ArrayList<>());
        return new VertexConsumer() {
            @Override
            public VertexConsumer addVertex(float x, float y, float z) {
                vertices.add(new float[] {x, y, z});
                return this;
            }
        };
    }

    public List<float[]> drawn(RenderType type) {
        return drawn.getOrDefault(type, List.of());
    }
}
