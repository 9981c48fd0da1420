/*
 * Lets one model serve as both the inventory sprite and the in-hand model of a tool. Quads, render
 * types, lighting flags, particle icon and transforms all come from the item pass. Only
 * applyTransform chooses between the two passes, by display context. Because applyTransform
 * returns the chosen pass's own result, the model drawn after the transform is that pass. Any quad
 * query made without a transform sees the item pass.
 */
package jf.crimson.melded.client.model;

import com.mojang.blaze3d.vertex.PoseStack;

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

/**
 * One render pass of a ContextualToolModel: the item pass in the GUI, on the ground and in item
 * frames, the held pass in every other display context. Everything else comes from the item pass.
 */
public final class ContextualToolRenderPassModel implements IDynamicBakedModel
{
	private final BakedModel itemPass;
	private final BakedModel heldPass;

	public ContextualToolRenderPassModel(BakedModel itemPass, BakedModel heldPass)
	{
		this.itemPass = itemPass;
		this.heldPass = heldPass;
	}

	@Override
	public List<BakedQuad> getQuads(@Nullable BlockState state, @Nullable Direction side, RandomSource random,
		ModelData modelData, @Nullable RenderType renderType)
	{
		return this.itemPass.getQuads(state, side, random, modelData, renderType);
	}

	@Override
	public List<RenderType> getRenderTypes(ItemStack stack, boolean fabulous)
	{
		return this.itemPass.getRenderTypes(stack, fabulous);
	}

	@Override
	public boolean useAmbientOcclusion()
	{
		return this.itemPass.useAmbientOcclusion();
	}

	@Override
	public boolean isGui3d()
	{
		return this.itemPass.isGui3d();
	}

	@Override
	public boolean usesBlockLight()
	{
		return this.itemPass.usesBlockLight();
	}

	@Override
	public boolean isCustomRenderer()
	{
		// This is false so the normal baked-quad path draws whichever pass applyTransform returns.
		return false;
	}

	@Override
	public TextureAtlasSprite getParticleIcon()
	{
		return this.itemPass.getParticleIcon();
	}

	@Override
	public ItemTransforms getTransforms()
	{
		return this.itemPass.getTransforms();
	}

	@Override
	public ItemOverrides getOverrides()
	{
		// Returning EMPTY means no further override resolution is applied to either pass.
		return ItemOverrides.EMPTY;
	}

	@Override
	public BakedModel applyTransform(ItemDisplayContext displayContext, PoseStack poseStack, boolean leftHand)
	{
		// The choice is delegated to ContextualToolModel.usesItemSprite, so both classes split the
		// display contexts the same way. The chosen pass then applies its own transforms to the
		// pose stack.
		return (ContextualToolModel.usesItemSprite(displayContext) ? this.itemPass : this.heldPass).applyTransform(displayContext, poseStack, leftHand);
	}
}
