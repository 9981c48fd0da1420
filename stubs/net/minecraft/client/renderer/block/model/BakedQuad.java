// Stand-in for Minecraft 1.21.1 (host); only what melded calls.
package net.minecraft.client.renderer.block.model;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;

/** The components are named as the game's getters. */
public record BakedQuad(int[] getVertices, int getTintIndex, Direction getDirection, TextureAtlasSprite getSprite,
        boolean isShade, boolean hasAmbientOcclusion) {
}
