// Stand-in for Minecraft 1.21.1 (host); only what melded calls.
package com.mojang.blaze3d.shaders;

import java.nio.FloatBuffer;

/** Remembers the float values last set. */
public class Uniform {
    private final FloatBuffer values;

    public Uniform(String name, int count) {
        this.values = FloatBuffer.allocate(count);
    }

    public void set(float... values) {
        this.values.clear();
        this.values.put(values, 0, Math.min(values.length, this.values.capacity()));
        this.values.rewind();
    }

    public FloatBuffer getFloatBuffer() {
        return values;
    }
}
