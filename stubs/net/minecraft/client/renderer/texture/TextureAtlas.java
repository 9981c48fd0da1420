// Stand-in for Minecraft 1.21.1 (host); only what melded calls.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.resources.metadata.animation.FrameSize;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceMetadata;

public class TextureAtlas {
    public static final ResourceLocation LOCATION_BLOCKS = ResourceLocation.withDefaultNamespace("textures/atlas/blocks.png");
    private static final ResourceLocation MISSING = ResourceLocation.withDefaultNamespace("missingno");
    private final ResourceLocation location;
    private final Map<ResourceLocation, TextureAtlasSprite> sprites = new HashMap<>();

    public TextureAtlas(ResourceLocation location) {
        this.location = location;
    }

    public ResourceLocation location() {
        return location;
    }

    /** Lays the sprites, and a blank missingno, side by side in one row. */
    public void upload(List<SpriteContents> stitched) {
        List<SpriteContents> contents = new ArrayList<>(stitched);
        contents.add(new SpriteContents(MISSING, new FrameSize(16, 16), new NativeImage(16, 16, false), ResourceMetadata.EMPTY));
        float width = contents.stream().mapToInt(SpriteContents::width).sum();
        float height = contents.stream().mapToInt(SpriteContents::height).max().orElse(1);
        sprites.clear();
        int x = 0;
        for (SpriteContents sprite : contents) {
            // No GL texture is filled, unlike the game's upload; UVs are fractions of the summed
            // width, so widths 16, 32 and missingno's 16 put the second sprite at u 0.25 to 0.75.
            sprites.put(sprite.name(), new TextureAtlasSprite(sprite, x / width, 0, (x + sprite.width()) / width,
                    sprite.height() / height));
            x += sprite.width();
        }
    }

    /** The sprite of that name, else missingno. */
    public TextureAtlasSprite getSprite(ResourceLocation name) {
        return sprites.getOrDefault(name, sprites.get(MISSING));
    }
}
