// Stand-in for Minecraft 1.21.1 (host); only what melded calls.
package net.minecraft.client.renderer.texture.atlas.sources;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.InputStream;

import net.minecraft.client.renderer.texture.atlas.SpriteSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

/**
 * Only the static palette reader; the game's class is also a sprite source that recolours textures
 * by palette.
 */
public final class PalettedPermutations {
    private PalettedPermutations() {
    }

    /** Every pixel of the palette texture, row by row, as ABGR. */
    public static int[] loadPaletteEntryFromImage(ResourceManager resourceManager, ResourceLocation palette) {
        Resource resource = resourceManager.getResource(SpriteSource.TEXTURE_ID_CONVERTER.idToFile(palette))
                .orElseThrow(() -> new IllegalArgumentException("Failed to load palette image " + palette));
        try (InputStream stream = resource.open(); NativeImage image = NativeImage.read(stream)) {
            int[] pixels = new int[image.getWidth() * image.getHeight()];
            for (int y = 0; y < image.getHeight(); y++) {
                for (int x = 0; x < image.getWidth(); x++) {
                    pixels[y * image.getWidth() + x] = image.getPixelRGBA(x, y);
                }
            }
            return pixels;
        } catch (Exception exception) {
            throw new IllegalArgumentException("Couldn't load texture " + palette, exception);
        }
    }
}
