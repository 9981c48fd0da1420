/*
 * Builds an item model for a tool made of up to three part models (handle, head, special) plus
 * optional glow models for each, split into separate render passes: a plain base pass, an
 * animation pass that writes a per-part animation index into vertex color alpha, and glow passes
 * whose quads are nudged outward and forced to full light while ShaderPackState reports active.
 * The constructor decides once which passes exist. getRenderPasses, getRenderTypes and getQuads
 * then each choose among them at call time by the same test: an animation pass exists and no
 * shader pack is active. Transforms, particle icon and lighting flags come from transformSource
 * throughout.
 */
package jf.crimson.melded.client.model;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import jf.crimson.melded.client.shader.ShaderPackState;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.IDynamicBakedModel;
import net.neoforged.neoforge.client.model.data.ModelData;

import org.jetbrains.annotations.Nullable;

public final class CompositeToolPartModel implements IDynamicBakedModel
{
	private static final RenderType BASE_RENDER_TYPE = RenderType.entityCutout(TextureAtlas.LOCATION_BLOCKS);
	private static final RenderType GLOW_STRENGTH_RENDER_TYPE = ModGlowRenderType.glow();
	private static final RenderType ANIMATED_RENDER_TYPE = ModAnimatedRenderType.animated();
	/**
	 * Distance each glow quad is pushed along its face normal. It is twice the 0.000025 used for
	 * animated quads, so a glow drawn together with the animation pass still lands in front of it.
	 */
	private static final float GLOW_OFFSET = 0.00005f;
	/**
	 * Model whose transforms, particle icon and lighting flags every pass reuses; its own quads
	 * are never fetched here.
	 */
	private final BakedModel transformSource;
	private final BakedModel basePass;
	@Nullable
	private final BakedModel animationPass;
	@Nullable
	private final BakedModel glowPass;
	/**
	 * Glow for only those parts whose animation index is exactly 0, drawn next to the animation
	 * pass.
	 */
	@Nullable
	private final BakedModel staticGlowPass;
	/**
	 * Same glow parts as glowPass but filed under BASE_RENDER_TYPE; it replaces glowPass while a
	 * shader pack is active.
	 */
	@Nullable
	private final BakedModel shaderPackGlowPass;

	public CompositeToolPartModel(BakedModel handle, BakedModel head, @Nullable BakedModel special,
		@Nullable BakedModel glowHandle, @Nullable BakedModel glowHead, @Nullable BakedModel glowSpecial,
		int handleAnimationIndex, int headAnimationIndex, int specialAnimationIndex, BakedModel transformSource)
	{
		this.transformSource = transformSource;
		this.basePass = new ToolPartPassModel(handle, head, special, transformSource, BASE_RENDER_TYPE, false);
		// A positive index on any one part switches the whole model to the animation pass, which
		// then also carries the static parts, each encoded with its own index of 0.
		boolean hasAnimation = handleAnimationIndex > 0 || headAnimationIndex > 0 || specialAnimationIndex > 0;
		this.animationPass = hasAnimation
			? new AnimationPassModel(handle, head, special, handleAnimationIndex, headAnimationIndex, specialAnimationIndex, transformSource)
			: null;
		boolean hasGlow = glowHandle != null || glowHead != null || glowSpecial != null;
		this.glowPass = hasGlow
			? new ToolPartPassModel(glowHandle, glowHead, glowSpecial, transformSource, GLOW_STRENGTH_RENDER_TYPE, true)
			: null;
		this.shaderPackGlowPass = hasGlow
			? new ToolPartPassModel(glowHandle, glowHead, glowSpecial, transformSource, BASE_RENDER_TYPE, true)
			: null;
		// Example: handleAnimationIndex 0, headAnimationIndex 3, and glowHandle and glowHead both
		// set gives a staticGlowPass holding only glowHandle. A negative index also drops that
		// part's glow here, since only exactly 0 counts as static.
		BakedModel staticGlowHandle = handleAnimationIndex == 0 ? glowHandle : null;
		BakedModel staticGlowHead = headAnimationIndex == 0 ? glowHead : null;
		BakedModel staticGlowSpecial = specialAnimationIndex == 0 ? glowSpecial : null;
		boolean hasStaticGlow = staticGlowHandle != null || staticGlowHead != null || staticGlowSpecial != null;
		this.staticGlowPass = hasStaticGlow
			? new ToolPartPassModel(staticGlowHandle, staticGlowHead, staticGlowSpecial, transformSource,
				GLOW_STRENGTH_RENDER_TYPE, true)
			: null;
	}

	/**
	 * Animated with no shader pack gives the animation pass plus the static glow if any. Otherwise
	 * it gives the base pass plus shaderPackGlowPass or glowPass, picked by shader state. The list
	 * is returned as an unmodifiable copy.
	 */
	public List<BakedModel> getRenderPasses(ItemStack stack, boolean fabulous)
	{
		List<BakedModel> passes = new ArrayList<>();
		if (this.animationPass != null && !ShaderPackState.isActive())
		{
			passes.add(this.animationPass);
			if (this.staticGlowPass != null)
			{
				passes.add(this.staticGlowPass);
			}
		}
		else
		{
			passes.add(this.basePass);
			BakedModel glow = ShaderPackState.isActive() ? this.shaderPackGlowPass : this.glowPass;
			if (glow != null)
			{
				passes.add(glow);
			}
		}
		return List.copyOf(passes);
	}

	@Override
	public List<RenderType> getRenderTypes(ItemStack stack, boolean fabulous)
	{
		List<RenderType> types = new ArrayList<>();
		// Uses the same branch test as getRenderPasses. With a shader pack active only
		// BASE_RENDER_TYPE is listed, because the shader-pack glow pass is filed under that type
		// rather than under the glow type.
		if (this.animationPass != null && !ShaderPackState.isActive())
		{
			types.add(ANIMATED_RENDER_TYPE);
			if (this.staticGlowPass != null)
			{
				types.add(GLOW_STRENGTH_RENDER_TYPE);
			}
		}
		else
		{
			types.add(BASE_RENDER_TYPE);
			if (this.glowPass != null && !ShaderPackState.isActive())
			{
				types.add(GLOW_STRENGTH_RENDER_TYPE);
			}
		}
		return List.copyOf(types);
	}

	@Override
	public List<BakedQuad> getQuads(@Nullable BlockState state, @Nullable Direction side, RandomSource random,
		ModelData modelData, @Nullable RenderType renderType)
	{
		List<BakedQuad> quads = new ArrayList<>();
		// A null renderType collects quads for every type the chosen branch uses. A specific type
		// returns only the matching passes, and a type the branch does not use yields an empty
		// list. The mutable list is returned without copying.
		if (this.animationPass != null && !ShaderPackState.isActive())
		{
			if (renderType == null || renderType == ANIMATED_RENDER_TYPE)
			{
				quads.addAll(this.animationPass.getQuads(state, side, random, modelData, ANIMATED_RENDER_TYPE));
			}
			if (this.staticGlowPass != null && (renderType == null || renderType == GLOW_STRENGTH_RENDER_TYPE))
			{
				quads.addAll(this.staticGlowPass.getQuads(state, side, random, modelData, GLOW_STRENGTH_RENDER_TYPE));
			}
			return quads;
		}
		if (renderType == null || renderType == BASE_RENDER_TYPE)
		{
			quads.addAll(this.basePass.getQuads(state, side, random, modelData, BASE_RENDER_TYPE));
		}
		// While a shader pack is active the glow quads join the base quads under BASE_RENDER_TYPE,
		// so the glow render type is never served in this branch.
		if (ShaderPackState.isActive())
		{
			if (this.shaderPackGlowPass != null && (renderType == null || renderType == BASE_RENDER_TYPE))
			{
				quads.addAll(this.shaderPackGlowPass.getQuads(state, side, random, modelData, BASE_RENDER_TYPE));
			}
			return quads;
		}
		if (this.glowPass != null && (renderType == null || renderType == GLOW_STRENGTH_RENDER_TYPE))
		{
			quads.addAll(this.glowPass.getQuads(state, side, random, modelData, GLOW_STRENGTH_RENDER_TYPE));
		}
		return quads;
	}

	/**
	 * These accessors hand out the non-animated base and glow passes directly, without the shader
	 * and animation branching used elsewhere.
	 */
	public BakedModel basePass()
	{
		return this.basePass;
	}

	@Nullable
	public BakedModel glowPass()
	{
		return this.glowPass;
	}

	@Override
	public boolean useAmbientOcclusion()
	{
		return this.transformSource.useAmbientOcclusion();
	}

	@Override
	public boolean isGui3d()
	{
		return this.transformSource.isGui3d();
	}

	@Override
	public boolean usesBlockLight()
	{
		return this.transformSource.usesBlockLight();
	}

	@Override
	public boolean isCustomRenderer()
	{
		return false;
	}

	@Override
	public TextureAtlasSprite getParticleIcon()
	{
		return this.transformSource.getParticleIcon();
	}

	@Override
	public ItemTransforms getTransforms()
	{
		return this.transformSource.getTransforms();
	}

	@Override
	public ItemOverrides getOverrides()
	{
		return ItemOverrides.EMPTY;
	}

	@Override
	public BakedModel applyTransform(ItemDisplayContext displayContext, PoseStack poseStack, boolean leftHand)
	{
		// The pose is always set up by transformSource first. In the GUI with a shader pack active
		// only basePass is returned, so glow quads are left out of inventory icons; in every other
		// case this model itself is drawn.
		this.transformSource.applyTransform(displayContext, poseStack, leftHand);
		if (ShaderPackState.isActive() && displayContext == ItemDisplayContext.GUI)
		{
			return this.basePass;
		}
		return this;
	}

	/**
	 * One render pass over the three part models that answers only for its single render type;
	 * with emissive set, its quads are pushed outward and it reports no ambient occlusion or block
	 * light.
	 */
	private static final class ToolPartPassModel implements IDynamicBakedModel
	{
		@Nullable
		private final BakedModel handle;
		@Nullable
		private final BakedModel head;
		@Nullable
		private final BakedModel special;
		private final BakedModel transformSource;
		private final RenderType renderType;
		private final boolean emissive;

		private ToolPartPassModel(@Nullable BakedModel handle, @Nullable BakedModel head, @Nullable BakedModel special,
			BakedModel transformSource, RenderType renderType, boolean emissive)
		{
			this.handle = handle;
			this.head = head;
			this.special = special;
			this.transformSource = transformSource;
			this.renderType = renderType;
			this.emissive = emissive;
		}

		@Override
		public List<BakedQuad> getQuads(@Nullable BlockState state, @Nullable Direction side, RandomSource random,
			ModelData modelData, @Nullable RenderType requestedRenderType)
		{
			// Any type other than this pass's own gets no quads; null is treated as a request for
			// all of them.
			if (requestedRenderType != null && requestedRenderType != this.renderType)
			{
				return List.of();
			}
			List<BakedQuad> quads = new ArrayList<>();
			addModelQuads(quads, this.handle, state, side, random, modelData, this.emissive);
			addModelQuads(quads, this.head, state, side, random, modelData, this.emissive);
			addModelQuads(quads, this.special, state, side, random, modelData, this.emissive);
			return quads;
		}

		@Override
		public List<RenderType> getRenderTypes(ItemStack stack, boolean fabulous)
		{
			return List.of(this.renderType);
		}

		private static void addModelQuads(List<BakedQuad> destination, @Nullable BakedModel model, @Nullable BlockState state,
			@Nullable Direction side, RandomSource random, ModelData modelData, boolean emissive)
		{
			if (model == null)
			{
				return;
			}
			// Part models are queried with a null render type, so all of their quads are taken
			// whatever type they are filed under.
			List<BakedQuad> source = model.getQuads(state, side, random, modelData, null);
			if (!emissive)
			{
				destination.addAll(source);
				return;
			}
			for (BakedQuad quad : source)
			{
				BakedQuad glowQuad = offsetQuad(quad, GLOW_OFFSET);
				// Whether a glow quad gets full light is decided each time quads are fetched, from
				// the current shader state, not when the model is built.
				destination.add(ShaderPackState.isActive() ? fullBrightQuad(glowQuad) : glowQuad);
			}
		}

		/**
		 * Assumes four vertices per quad, with the position in the first three ints of each
		 * vertex. The vertex array is cloned, so the source quad is left unchanged. Example: a
		 * north-facing quad (step 0, 0, -1) has each z lowered by 0.00005; with 32 ints the stride
		 * is 8, so vertex 2 starts at index 16.
		 */
		private static BakedQuad offsetQuad(BakedQuad quad, float amount)
		{
			int[] vertices = quad.getVertices().clone();
			Direction direction = quad.getDirection();
			float offsetX = direction.getStepX() * amount;
			float offsetY = direction.getStepY() * amount;
			float offsetZ = direction.getStepZ() * amount;
			int stride = vertices.length / 4;
			for (int vertex = 0; vertex < 4; vertex++)
			{
				int base = vertex * stride;
				float x = Float.intBitsToFloat(vertices[base]);
				float y = Float.intBitsToFloat(vertices[base + 1]);
				float z = Float.intBitsToFloat(vertices[base + 2]);
				vertices[base] = Float.floatToRawIntBits(x + offsetX);
				vertices[base + 1] = Float.floatToRawIntBits(y + offsetY);
				vertices[base + 2] = Float.floatToRawIntBits(z + offsetZ);
			}
			return new BakedQuad(vertices, quad.getTintIndex(), quad.getDirection(), quad.getSprite(), quad.isShade(), quad.hasAmbientOcclusion());
		}

		private static BakedQuad fullBrightQuad(BakedQuad quad)
		{
			// Works on its own copy of the vertices and is only reached while a shader pack is
			// active.
			int[] vertices = quad.getVertices().clone();
			int stride = vertices.length / 4;
			for (int vertex = 0; vertex < 4; vertex++)
			{
				int base = vertex * stride;
				// Slot 6 holds the packed lightmap. FULL_BRIGHT sets block and sky light to 15 each
				// (240 in the packed form), which is full brightness. Formats with six or fewer
				// ints per vertex are left unchanged.
				if (stride > 6)
				{
					vertices[base + 6] = LightTexture.FULL_BRIGHT;
				}
			}
			return new BakedQuad(vertices, quad.getTintIndex(), quad.getDirection(), quad.getSprite(), quad.isShade(), quad.hasAmbientOcclusion());
		}

		@Override
		public boolean useAmbientOcclusion()
		{
			// Emissive passes report no ambient occlusion and, below, no block light; non-emissive
			// passes follow transformSource.
			return this.emissive ? false : this.transformSource.useAmbientOcclusion();
		}

		@Override
		public boolean isGui3d()
		{
			return this.transformSource.isGui3d();
		}

		@Override
		public boolean usesBlockLight()
		{
			return this.emissive ? false : this.transformSource.usesBlockLight();
		}

		@Override
		public boolean isCustomRenderer()
		{
			return false;
		}

		@Override
		public TextureAtlasSprite getParticleIcon()
		{
			// The first non-null part wins, in the order handle, head, special, with
			// transformSource as the last fallback.
			if (this.handle != null)
			{
				return this.handle.getParticleIcon();
			}
			if (this.head != null)
			{
				return this.head.getParticleIcon();
			}
			if (this.special != null)
			{
				return this.special.getParticleIcon();
			}
			return this.transformSource.getParticleIcon();
		}

		@Override
		public ItemTransforms getTransforms()
		{
			return this.transformSource.getTransforms();
		}

		@Override
		public ItemOverrides getOverrides()
		{
			return ItemOverrides.EMPTY;
		}

		@Override
		public BakedModel applyTransform(ItemDisplayContext displayContext, PoseStack poseStack, boolean leftHand)
		{
			this.transformSource.applyTransform(displayContext, poseStack, leftHand);
			return this;
		}
	}

	/**
	 * Single pass over all three parts that tags every quad with its part's animation index and
	 * answers only for ANIMATED_RENDER_TYPE.
	 */
	private static final class AnimationPassModel implements IDynamicBakedModel
	{
		@Nullable
		private final BakedModel handle;
		@Nullable
		private final BakedModel head;
		@Nullable
		private final BakedModel special;
		private final int handleIndex;
		private final int headIndex;
		private final int specialIndex;
		private final BakedModel transformSource;

		private AnimationPassModel(@Nullable BakedModel handle, @Nullable BakedModel head, @Nullable BakedModel special,
			int handleIndex, int headIndex, int specialIndex, BakedModel transformSource)
		{
			this.handle = handle;
			this.head = head;
			this.special = special;
			this.handleIndex = handleIndex;
			this.headIndex = headIndex;
			this.specialIndex = specialIndex;
			this.transformSource = transformSource;
		}

		@Override
		public List<BakedQuad> getQuads(@Nullable BlockState state, @Nullable Direction side, RandomSource random,
			ModelData modelData, @Nullable RenderType renderType)
		{
			if (renderType != null && renderType != ANIMATED_RENDER_TYPE)
			{
				return List.of();
			}
			List<BakedQuad> quads = new ArrayList<>();
			addAnimatedQuads(quads, this.handle, this.handleIndex, state, side, random, modelData);
			addAnimatedQuads(quads, this.head, this.headIndex, state, side, random, modelData);
			addAnimatedQuads(quads, this.special, this.specialIndex, state, side, random, modelData);
			return quads;
		}

		private static void addAnimatedQuads(List<BakedQuad> destination, @Nullable BakedModel model, int animationIndex,
			@Nullable BlockState state, @Nullable Direction side, RandomSource random, ModelData modelData)
		{
			if (model == null)
			{
				return;
			}
			for (BakedQuad quad : model.getQuads(state, side, random, modelData, null))
			{
				destination.add(encodeAnimationQuad(quad, animationIndex));
			}
		}

		private static BakedQuad encodeAnimationQuad(BakedQuad quad, int animationIndex)
		{
			int[] vertices = quad.getVertices().clone();
			int stride = vertices.length / 4;
			// Clamps the index into one byte: 300 becomes 255, and -2 becomes 0.
			int encoded = Math.max(0, Math.min(255, animationIndex));
			// Nudge verts slightly along the face normal; the animation index is stored in the color alpha.
			Direction direction = quad.getDirection();
			// Half of GLOW_OFFSET, so a static glow quad drawn alongside still sits further out
			// than the animated quad beneath it.
			float offset = 0.000025f;
			float offsetX = direction.getStepX() * offset;
			float offsetY = direction.getStepY() * offset;
			float offsetZ = direction.getStepZ() * offset;
			for (int vertex = 0; vertex < 4; vertex++)
			{
				int base = vertex * stride;
				vertices[base] = Float.floatToRawIntBits(Float.intBitsToFloat(vertices[base]) + offsetX);
				vertices[base + 1] = Float.floatToRawIntBits(Float.intBitsToFloat(vertices[base + 1]) + offsetY);
				vertices[base + 2] = Float.floatToRawIntBits(Float.intBitsToFloat(vertices[base + 2]) + offsetZ);
				int originalColor = vertices[base + 3];
				// Keeps the low 24 color bits and replaces the top byte. Example: color 0xFFAABBCC
				// with index 3 becomes 0x03AABBCC.
				vertices[base + 3] = (originalColor & 0x00FFFFFF) | (encoded << 24);
			}
			return new BakedQuad(vertices, quad.getTintIndex(), quad.getDirection(), quad.getSprite(),
				quad.isShade(), quad.hasAmbientOcclusion());
		}

		/**
		 * The model is its own and only pass.
		 */
		public List<BakedModel> getRenderPasses(ItemStack stack, boolean fabulous)
		{
			return List.of(this);
		}

		@Override
		public List<RenderType> getRenderTypes(ItemStack stack, boolean fabulous)
		{
			return List.of(ANIMATED_RENDER_TYPE);
		}

		@Override
		public boolean useAmbientOcclusion()
		{
			return this.transformSource.useAmbientOcclusion();
		}

		@Override
		public boolean isGui3d()
		{
			return this.transformSource.isGui3d();
		}

		@Override
		public boolean usesBlockLight()
		{
			return this.transformSource.usesBlockLight();
		}

		@Override
		public boolean isCustomRenderer()
		{
			return false;
		}

		@Override
		public TextureAtlasSprite getParticleIcon()
		{
			if (this.handle != null)
			{
				return this.handle.getParticleIcon();
			}
			if (this.head != null)
			{
				return this.head.getParticleIcon();
			}
			if (this.special != null)
			{
				return this.special.getParticleIcon();
			}
			return this.transformSource.getParticleIcon();
		}

		@Override
		public ItemTransforms getTransforms()
		{
			return this.transformSource.getTransforms();
		}

		@Override
		public ItemOverrides getOverrides()
		{
			return ItemOverrides.EMPTY;
		}

		@Override
		public BakedModel applyTransform(ItemDisplayContext displayContext, PoseStack poseStack, boolean leftHand)
		{
			this.transformSource.applyTransform(displayContext, poseStack, leftHand);
			return this;
		}
	}
}
