package jf.crimson.melded.client.material;

import net.minecraft.resources.ResourceLocation;

/**
 * How a material is drawn and named: its palette texture id and the translation key of its name.
 */
public record ToolMaterialRenderInfo(ResourceLocation palette, String translationKey) {
}
