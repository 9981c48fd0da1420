// Stand-in for NeoForge 21.1 (host); only what melded calls.
package net.neoforged.neoforge.client.model;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.RenderTypeGroup;

public interface IModelBuilder<T extends IModelBuilder<T>> {
    static IModelBuilder<?> of(boolean hasAmbientOcclusion, boolean usesBlockLight, boolean isGui3d, ItemTransforms transforms,
            ItemOverrides overrides, TextureAtlasSprite particle, RenderTypeGroup renderTypes) {
        // renderTypes is ignored here, while NeoForge's builder keeps it as the baked model's
        // render types.
        return new Simple(new ArrayList<>(), hasAmbientOcclusion, usesBlockLight, isGui3d, particle, transforms, overrides);
    }

    T addUnculledFace(BakedQuad quad);

    BakedModel build();

    /** Builds itself: a model of unculled faces whose components answer the BakedModel methods of their name. */
    record Simple(List<BakedQuad> unculledFaces, boolean useAmbientOcclusion, boolean usesBlockLight, boolean isGui3d,
            TextureAtlasSprite getParticleIcon, ItemTransforms getTransforms, ItemOverrides getOverrides)
            implements IModelBuilder<Simple>, BakedModel {
        @Override
        public Simple addUnculledFace(BakedQuad quad) {
            unculledFaces.add(quad);
            return this;
        }

        @Override
        public BakedModel build() {
            return this;
        }

        @Override
        public List<BakedQuad> getQuads(BlockState state, Direction side, RandomSource random) {
            return side == null ? unculledFaces : List.of();
        }

        @Override
        public boolean isCustomRenderer() {
            return false;
        }
    }
}
