/*
 * Loads two entity-format shaders from the melded namespace when the shader registration event
 * fires, and keeps each in a static field set by the event's callback.
 * configureAnimatedPaletteLookup stores the lookup-texture rectangle, its size and the palette
 * layout. Each call to animatedPalette that finds the shader copies those stored values, plus a
 * time value, into its uniforms before returning it. Both getters return null until register's
 * callbacks have run, and the uniforms receive 0 if configure was never called.
 */
package jf.crimson.melded.client.shader;

import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.event.RegisterShadersEvent;

import org.jetbrains.annotations.Nullable;

public final class ModShaders {
    @Nullable
    private static ShaderInstance glowStrength;
    @Nullable
    private static ShaderInstance animatedPalette;

    /**
     * These fields are written by configureAnimatedPaletteLookup and read by animatedPalette;
     * volatile makes each write visible to a thread that reads it later.
     */
    private static volatile float lookupU0;
    private static volatile float lookupV0;
    private static volatile float lookupU1;
    private static volatile float lookupV1;
    private static volatile float lookupWidth;
    private static volatile float lookupHeight;
    private static volatile float paletteSize;
    private static volatile float rowsPerMaterial;

    private ModShaders() {
    }

    public static void register(RegisterShadersEvent event) {
        try {
            event.registerShader(
                    new ShaderInstance(event.getResourceProvider(),
                            ResourceLocation.fromNamespaceAndPath("melded", "glow_strength"),
                            DefaultVertexFormat.NEW_ENTITY),
                    shader -> glowStrength = shader);
            event.registerShader(
                    new ShaderInstance(event.getResourceProvider(),
                            ResourceLocation.fromNamespaceAndPath("melded", "animated_palette"),
                            DefaultVertexFormat.NEW_ENTITY),
                    shader -> animatedPalette = shader);
        } catch (Exception exception) {
            // Any failure building either shader is rethrown, so shader loading stops here instead
            // of leaving a field null.
            throw new IllegalStateException("Could not load Melded shaders", exception);
        }
    }

    public static void configureAnimatedPaletteLookup(
            float u0, float v0, float u1, float v1, int width, int height, int paletteEntries,
            int materialRows) {
        lookupU0 = u0;
        lookupV0 = v0;
        lookupU1 = u1;
        lookupV1 = v1;
        // Integer sizes are kept as floats because the uniforms are set with float values.
        lookupWidth = width;
        lookupHeight = height;
        paletteSize = paletteEntries;
        rowsPerMaterial = materialRows;
    }

    @Nullable
    public static ShaderInstance glowStrength() {
        return glowStrength;
    }

    @Nullable
    public static ShaderInstance animatedPalette() {
        var shader = animatedPalette;
        if (shader == null) {
            return null;
        }

        // Each uniform is looked up by name and skipped when the shader program does not declare
        // it.
        var lookupUv = shader.getUniform("LookupUv");
        if (lookupUv != null) {
            lookupUv.set(lookupU0, lookupV0, lookupU1, lookupV1);
        }

        var lookupSize = shader.getUniform("LookupSize");
        if (lookupSize != null) {
            lookupSize.set(lookupWidth, lookupHeight);
        }

        var paletteInfo = shader.getUniform("PaletteInfo");
        if (paletteInfo != null) {
            paletteInfo.set(paletteSize, rowsPerMaterial);
        }

        var gameTicks = shader.getUniform("GameTicks");
        if (gameTicks != null) {
            // Dividing nanoseconds by 50,000,000 counts 50 ms ticks, 20 per second, and the result
            // wraps at 12,000 ticks (600 s) so the float stays small enough to keep its fraction.
            // For example, 601 s of nanoTime gives 12,020 ticks, which wraps to 20.
            var ticks = (float)((System.nanoTime() / 50_000_000D) % 12_000D);
            gameTicks.set(ticks);
        }

        return shader;
    }
}
