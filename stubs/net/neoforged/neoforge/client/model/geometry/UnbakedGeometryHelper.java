// Stand-in for NeoForge 21.1 (host); only what melded calls.
package net.neoforged.neoforge.client.model.geometry;

import java.util.List;
import java.util.function.Function;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.BlockElement;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.Material;
import net.minecraft.client.resources.model.ModelState;
import net.minecraft.core.Direction;

public final class UnbakedGeometryHelper {
    private UnbakedGeometryHelper() {
    }

    /** One flat element for the sprite (the game adds an edge element per pixel). */
    public static List<BlockElement> createUnbakedItemElements(int layerIndex, TextureAtlasSprite sprite) {
        return List.of(new BlockElement(sprite.contents().name()));
    }

    /** A south (front) and a north (back) quad per element, 8 ints a vertex: x, y, z, colour (white), u, v, light, normal (zero). */
    public static List<BakedQuad> bakeElements(List<BlockElement> elements, Function<Material, TextureAtlasSprite> spriteGetter,
            ModelState modelState) {
        return elements.stream().flatMap(element -> {
            TextureAtlasSprite sprite = spriteGetter.apply(new Material(TextureAtlas.LOCATION_BLOCKS, element.texture()));
            return List.of(face(sprite, Direction.SOUTH, 8.5F / 16), face(sprite, Direction.NORTH, 7.5F / 16)).stream();
        }).toList();
    }

    private static BakedQuad face(TextureAtlasSprite sprite, Direction direction, float z) {
        int[] vertices = new int[32];
        for (int vertex = 0; vertex < 4; vertex++) {
            float x = vertex >= 2 ? 1 : 0;
            float y = vertex == 0 || vertex == 3 ? 1 : 0;
            int base = vertex * 8;
            vertices[base] = Float.floatToRawIntBits(x);
            vertices[base + 1] = Float.floatToRawIntBits(y);
            vertices[base + 2] = Float.floatToRawIntBits(z);
            vertices[base + 3] = -1;
        }
        return new BakedQuad(vertices, 0, direction, sprite, true, true);
    }
}
