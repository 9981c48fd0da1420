/*
 * After the blocks atlas is stitched, finds where the animated palette lookup sprite landed. It
 * passes the sprite's UV corners to ModShaders, together with the lookup's pixel width and height,
 * palette size and rows per material. This lets the shader map each palette pixel into the atlas.
 */
package jf.crimson.melded.client.material;

import jf.crimson.melded.client.shader.ModShaders;

import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.TextureAtlasStitchedEvent;

/**
 * Hands the animated palette lookup's place in the stitched blocks atlas to the shader.
 */
@EventBusSubscriber(modid = "melded", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class AnimatedPaletteLookupEvents {
    private AnimatedPaletteLookupEvents() {
    }

    @SubscribeEvent
    public static void onAtlasStitched(TextureAtlasStitchedEvent event) {
        TextureAtlas atlas = event.getAtlas();
        // Other atlases, and loads with no lookup sprite, return without calling ModShaders. The
        // shader configuration is left as it was.
        if (!atlas.location().equals(TextureAtlas.LOCATION_BLOCKS) || !AnimatedToolMaterialSprites.hasLookup()) {
            return;
        }
        TextureAtlasSprite lookup = atlas.getSprite(AnimatedToolMaterialSprites.LOOKUP_SPRITE);
        ModShaders.configureAnimatedPaletteLookup(
                lookup.getU0(), lookup.getV0(), lookup.getU1(), lookup.getV1(),
                AnimatedToolMaterialSprites.lookupWidth(), AnimatedToolMaterialSprites.lookupHeight(),
                AnimatedToolMaterialSprites.paletteSize(), AnimatedToolMaterialSprites.rowsPerMaterial());
    }
}
