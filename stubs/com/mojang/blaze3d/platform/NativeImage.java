// Stand-in for Minecraft 1.21.1 (host); only what melded calls.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.function.IntUnaryOperator;

import javax.imageio.ImageIO;

/** An image held as ABGR ints (the game's in-memory RGBA byte order). */
public final class NativeImage implements AutoCloseable {
    private final int width;
    private final int height;
    private int[] pixels;

    public NativeImage(int width, int height, boolean useCalloc) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    public static NativeImage read(InputStream stream) throws IOException {
        BufferedImage source = ImageIO.read(stream);
        if (source == null) {
            throw new IOException("Not an image");
        }
        NativeImage image = new NativeImage(source.getWidth(), source.getHeight(), false);
        for (int y = 0; y < image.height; y++) {
            for (int x = 0; x < image.width; x++) {
                int argb = source.getRGB(x, y);
                image.pixels[y * image.width + x] = (argb & 0xFF00FF00) | (argb & 0xFF) << 16 | (argb >> 16 & 0xFF);
            }
        }
        return image;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * There is no bounds check, unlike Minecraft's NativeImage, which throws
     * IllegalArgumentException outside the image; here an x past the row end reads the next row.
     */
    public int getPixelRGBA(int x, int y) {
        return pixels[y * width + x];
    }

    public void setPixelRGBA(int x, int y, int abgr) {
        pixels[y * width + x] = abgr;
    }

    public NativeImage mappedCopy(IntUnaryOperator function) {
        NativeImage copy = new NativeImage(width, height, false);
        for (int i = 0; i < pixels.length; i++) {
            copy.pixels[i] = function.applyAsInt(pixels[i]);
        }
        return copy;
    }

    /** Later reads fail, as on a freed image. */
    @Override
    public void close() {
        pixels = null;
    }
}
