// Stand-in for Minecraft 1.21.1 (host); only what melded calls.
package net.minecraft.client.renderer.block.model;

public class ItemTransforms {
}
