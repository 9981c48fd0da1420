package jf.crimson.melded.client.model;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import jf.crimson.melded.client.shader.ModShaders;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlas;

/**
 * The cutout entity layer on the blocks atlas, drawn with the melded:animated_palette shader, which
 * reads each palette pixel's colour for the current frame from the lookup sprite.
 */
public final class ModAnimatedRenderType extends RenderType
{
	private static final RenderType ANIMATED = create("melded_animated", DefaultVertexFormat.NEW_ENTITY,
		VertexFormat.Mode.QUADS, 256, true, false, CompositeState.builder()
			.setShaderState(new ShaderStateShard(ModShaders::animatedPalette))
			.setTextureState(new TextureStateShard(TextureAtlas.LOCATION_BLOCKS, false, false))
			.setTransparencyState(NO_TRANSPARENCY)
			.setLightmapState(LIGHTMAP)
			.setOverlayState(OVERLAY)
			.createCompositeState(true));

	private ModAnimatedRenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
		boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState, Runnable clearState)
	{
		super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, setupState, clearState);
	}

	public static RenderType animated()
	{
		return ANIMATED;
	}
}
