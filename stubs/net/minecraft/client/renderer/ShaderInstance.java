// Stand-in for Minecraft 1.21.1 (host); only what melded calls.
package net.minecraft.client.renderer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;

import org.jetbrains.annotations.Nullable;

/** Reads shaders/core/<name>.json and holds a Uniform per declared uniform. */
public class ShaderInstance {
    private final Map<String, Uniform> uniforms = new HashMap<>();

    public ShaderInstance(ResourceProvider provider, ResourceLocation id, VertexFormat format) throws IOException {
        ResourceLocation file = id.withPath("shaders/core/" + id.getPath() + ".json");
        var resource = provider.getResource(file).orElseThrow(() -> new FileNotFoundException(file.toString()));
        try (Reader reader = resource.openAsReader()) {
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            if (json.has("uniforms")) {
                for (JsonElement element : json.getAsJsonArray("uniforms")) {
                    JsonObject uniform = element.getAsJsonObject();
                    String name = uniform.get("name").getAsString();
                    // Only each uniform's name and count are read; the game's ShaderInstance also
                    // takes its type and default values and compiles the shader programs.
                    uniforms.put(name, new Uniform(name, uniform.get("count").getAsInt()));
                }
            }
        }
    }

    @Nullable
    public Uniform getUniform(String name) {
        return uniforms.get(name);
    }
}
