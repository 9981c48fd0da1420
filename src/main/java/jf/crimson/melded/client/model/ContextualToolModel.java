/*
 * Pairs two composite tool models and picks between them by display context: one for the GUI,
 * ground and fixed contexts, and one for every other context. Quads, render types and display
 * properties always come from the item model. Only applyTransform and the per-pass pairing in
 * getRenderPasses involve the held model.
 */
package jf.crimson.melded.client.model;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.block.model.ItemTransforms;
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

public final class ContextualToolModel implements IDynamicBakedModel
{
	private final CompositeToolPartModel itemModel;
	private final CompositeToolPartModel heldModel;

	/**
	 * Both arguments must be CompositeToolPartModel instances; anything else throws
	 * IllegalArgumentException, so a plain BakedModel cannot be wrapped.
	 */
	public ContextualToolModel(BakedModel itemModel, BakedModel heldModel)
	{
		if (itemModel instanceof CompositeToolPartModel itemComposite && heldModel instanceof CompositeToolPartModel heldComposite)
		{
			this.itemModel = itemComposite;
			this.heldModel = heldComposite;
			return;
		}
		throw new IllegalArgumentException("ContextualToolModel requires CompositeToolPartModel instances");
	}

	@Override
	public List<BakedQuad> getQuads(@Nullable BlockState state, @Nullable Direction side, RandomSource random,
		ModelData modelData, @Nullable RenderType renderType)
	{
		return this.itemModel.getQuads(state, side, random, modelData, renderType);
	}

	/**
	 * Passes are paired by position into ContextualToolRenderPassModel wrappers. If the two models
	 * produce different pass counts, for example when only one of them has an animation pass, the
	 * item model's passes are returned unwrapped and the held model contributes no passes.
	 */
	public List<BakedModel> getRenderPasses(ItemStack stack, boolean fabulous)
	{
		List<BakedModel> itemPasses = this.itemModel.getRenderPasses(stack, fabulous);
		List<BakedModel> heldPasses = this.heldModel.getRenderPasses(stack, fabulous);
		if (itemPasses.size() != heldPasses.size())
		{
			return itemPasses;
		}
		List<BakedModel> passes = new ArrayList<>(itemPasses.size());
		for (int i = 0; i < itemPasses.size(); i++)
		{
			passes.add(new ContextualToolRenderPassModel(itemPasses.get(i), heldPasses.get(i)));
		}
		return List.copyOf(passes);
	}

	@Override
	public List<RenderType> getRenderTypes(ItemStack stack, boolean fabulous)
	{
		return this.itemModel.getRenderTypes(stack, fabulous);
	}

	@Override
	public boolean useAmbientOcclusion()
	{
		return this.itemModel.useAmbientOcclusion();
	}

	@Override
	public boolean isGui3d()
	{
		return this.itemModel.isGui3d();
	}

	@Override
	public boolean usesBlockLight()
	{
		return this.itemModel.usesBlockLight();
	}

	@Override
	public boolean isCustomRenderer()
	{
		return false;
	}

	@Override
	public TextureAtlasSprite getParticleIcon()
	{
		return this.itemModel.getParticleIcon();
	}

	@Override
	public ItemTransforms getTransforms()
	{
		return this.itemModel.getTransforms();
	}

	@Override
	public ItemOverrides getOverrides()
	{
		return ItemOverrides.EMPTY;
	}

	@Override
	public BakedModel applyTransform(ItemDisplayContext displayContext, PoseStack poseStack, boolean leftHand)
	{
		// GUI, GROUND and FIXED use the item model, and every other context uses the held model.
		// The returned model is whatever the chosen one returns, such as the item model's base
		// pass in the GUI while a shader pack is active.
		BakedModel selected = usesItemSprite(displayContext) ? this.itemModel : this.heldModel;
		return selected.applyTransform(displayContext, poseStack, leftHand);
	}

	static boolean usesItemSprite(ItemDisplayContext context)
	{
		return context == ItemDisplayContext.GUI
			|| context == ItemDisplayContext.GROUND
			|| context == ItemDisplayContext.FIXED;
	}

}
