// Stand-in for NeoForge 21.1 (host); only what melded calls.
package net.neoforged.neoforge.client.event;

import com.mojang.serialization.MapCodec;

import java.util.Map;

import net.minecraft.client.renderer.texture.atlas.SpriteSource;
import net.minecraft.client.renderer.texture.atlas.SpriteSourceType;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterSpriteSourceTypesEvent extends Event implements IModBusEvent {
    private final Map<ResourceLocation, SpriteSourceType> types;

    public RegisterSpriteSourceTypesEvent(Map<ResourceLocation, SpriteSourceType> types) {
        this.types = types;
    }

    public SpriteSourceType register(ResourceLocation id, MapCodec<? extends SpriteSource> codec) {
        SpriteSourceType type = new SpriteSourceType(codec);
        // An id registered twice replaces the earlier type here, whereas NeoForge throws on a
        // duplicate id.
        types.put(id, type);
        return type;
    }
}
