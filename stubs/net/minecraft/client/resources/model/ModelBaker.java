// Stand-in for Minecraft 1.21.1 (host); only what melded calls.
package net.minecraft.client.resources.model;

public interface ModelBaker {
}
