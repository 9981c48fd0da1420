// Stand-in for NeoForge 21.1 (host); only what melded calls.
package net.neoforged.neoforge.client.model.geometry;

import net.minecraft.client.renderer.block.model.ItemTransforms;

public interface IGeometryBakingContext {
    boolean useAmbientOcclusion();

    boolean useBlockLight();

    boolean isGui3d();

    ItemTransforms getTransforms();
}
