// Stand-in for Minecraft 1.21.1 (host); only what melded calls.
package net.minecraft.client.renderer.texture;

/** A sprite's place in its atlas; the components are named as the game's getters. */
public record TextureAtlasSprite(SpriteContents contents, float getU0, float getV0, float getU1, float getV1) {
}
