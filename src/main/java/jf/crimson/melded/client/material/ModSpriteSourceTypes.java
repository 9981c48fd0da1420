/*
 * Registers the melded:tool_materials sprite source type with ToolMaterialSpriteSource's codec
 * during the client mod-bus registration event. The returned type is kept in a static field.
 */
package jf.crimson.melded.client.material;

import net.minecraft.client.renderer.texture.atlas.SpriteSourceType;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterSpriteSourceTypesEvent;

/**
 * Registers the atlas source type melded:tool_materials, named by assets/minecraft/atlases/blocks.json.
 */
@EventBusSubscriber(modid = "melded", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ModSpriteSourceTypes {
    /**
     * This stays null until the registration event fires, so code reading it before then sees
     * null.
     */
    public static SpriteSourceType TOOL_MATERIALS;

    private ModSpriteSourceTypes() {
    }

    @SubscribeEvent
    public static void register(RegisterSpriteSourceTypesEvent event) {
        TOOL_MATERIALS = event.register(
                ResourceLocation.fromNamespaceAndPath("melded", "tool_materials"), ToolMaterialSpriteSource.CODEC);
    }
}
