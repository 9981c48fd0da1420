// Stand-in for Minecraft 1.21.1 (host); only what melded calls.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.client.resources.metadata.animation.FrameSize;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceMetadata;

/** A sprite's image; it may hold several frames of the frame size, stacked. */
public record SpriteContents(ResourceLocation name, FrameSize frameSize, NativeImage getOriginalImage,
        ResourceMetadata metadata) {
    public int width() {
        return frameSize.width();
    }

    public int height() {
        return frameSize.height();
    }
}
