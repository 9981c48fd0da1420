package jf.crimson.melded.client;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.StandInLoader;
import net.neoforged.neoforge.client.model.data.ModelData;

/** Starts the client of the stand-in host on the shipped assets plus a resource pack written here. */
final class RenderHost {
    static final int GRAY = 0xFF808080; // the shipped base palette
    static final int RED = 0xFFFF0000;
    static final int YELLOW = 0xFFFFFF00;
    static final int DARK = 0xFF202020;
    static final int BLUE = 0xFF0000FF;
    static final int NAVY = 0xFF000080;

    private RenderHost() {
    }

    /** Iron: red with a yellow glow; netherite: two frames, its handle from a palette of its own. */
    static void start(Path pack) {
        png(pack, "item/palettes/iron", 1, RED);
        png(pack, "item/palettes/iron_glow", 1, YELLOW);
        png(pack, "item/palettes/netherite", 2, DARK, 0xFF303030);
        png(pack, "item/palettes/netherite_handle", 2, BLUE, NAVY);
        png(pack, "item/sword/sword_head", 1, GRAY);
        png(pack, "item/sword/sword_handle", 1, GRAY);
        file(pack, "melded/materials/netherite.json", "{}");
        StandInLoader.load(Dist.CLIENT);
        new Minecraft();
        StandInLoader.startClient(pack);
    }

    /** assets/melded/textures/<texture>.png of ARGB pixels, rows of the given width. */
    static void png(Path pack, String texture, int width, int... argb) {
        BufferedImage image = new BufferedImage(width, argb.length / width, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(0, 0, width, argb.length / width, argb, 0, width);
        try {
            Path file = pack.resolve("assets/melded/textures/" + texture + ".png");
            Files.createDirectories(file.getParent());
            ImageIO.write(image, "png", file.toFile());
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    static void file(Path pack, String path, String text) {
        try {
            Path file = pack.resolve("assets/melded/" + path);
            Files.createDirectories(file.getParent());
            Files.writeString(file, text);
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    static TextureAtlasSprite sprite(String path) {
        return Minecraft.getInstance().getModelManager().getAtlas(TextureAtlas.LOCATION_BLOCKS)
                .getSprite(ResourceLocation.fromNamespaceAndPath("melded", path));
    }

    /** The sprite's top-left pixel as NativeImage keeps it (ABGR). */
    static int pixel(String path) {
        return sprite(path).contents().getOriginalImage().getPixelRGBA(0, 0);
    }

    static int abgr(int argb) {
        return argb & 0xFF00FF00 | (argb >> 16) & 0xFF | (argb & 0xFF) << 16;
    }

    /** The sprite names of a model's quads (all render types), in order, once each. */
    static List<String> sprites(BakedModel model) {
        return model.getQuads(null, null, RandomSource.create(), ModelData.EMPTY, null).stream()
                .map(quad -> quad.getSprite().contents().name().getPath().replaceAll(".*/", "")).distinct().toList();
    }
}
