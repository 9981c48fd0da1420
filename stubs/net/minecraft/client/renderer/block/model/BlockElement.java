// Stand-in for Minecraft 1.21.1 (host); only what melded calls.
package net.minecraft.client.renderer.block.model;

import net.minecraft.resources.ResourceLocation;

/** A flat element showing one texture on its front and back. */
public record BlockElement(ResourceLocation texture) {
}
