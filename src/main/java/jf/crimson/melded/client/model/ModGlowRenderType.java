/*
 * Defines one shared render type for glow quads: entity-format quads on the blocks atlas, drawn
 * with the glow_strength shader and translucent blending. It is exposed through glow().
 */
package jf.crimson.melded.client.model;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import jf.crimson.melded.client.shader.ModShaders;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlas;

/**
 * Translucent, unlit glow quads on the blocks atlas, drawn with the melded:glow_strength shader.
 */
public final class ModGlowRenderType extends RenderType
{
	/**
	 * The two true flags request crumbling support and sorting on upload, which lets translucent
	 * quads blend in back-to-front order. No lightmap or overlay state is set.
	 */
	private static final RenderType GLOW = create("melded_glow", DefaultVertexFormat.NEW_ENTITY, VertexFormat.Mode.QUADS,
		256, true, true, CompositeState.builder()
			.setShaderState(new ShaderStateShard(ModShaders::glowStrength))
			.setTextureState(new TextureStateShard(TextureAtlas.LOCATION_BLOCKS, false, false))
			.setTransparencyState(TRANSLUCENT_TRANSPARENCY)
			.createCompositeState(true));

	/**
	 * The class extends RenderType only to reach its protected create method and state shards.
	 * This constructor just satisfies the subclass.
	 */
	private ModGlowRenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
		boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState, Runnable clearState)
	{
		super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, setupState, clearState);
	}

	public static RenderType glow()
	{
		return GLOW;
	}
}
