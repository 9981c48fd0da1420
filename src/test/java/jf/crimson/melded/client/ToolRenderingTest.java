/*
 * Checks how tool textures and models reach the screen. An atlas source recolours each part sprite
 * from a material palette and adds glow sprites. For palettes with several frames it also writes a
 * lookup sprite, whose atlas position and size the animated shader reads as uniforms. Tool models
 * then choose render types and passes from the stack's materials and from whether a shader pack is
 * active, and switch to held sprites outside the GUI, ground and frame contexts.
 */
package jf.crimson.melded.client;

import static jf.crimson.melded.client.RenderHost.BLUE;
import static jf.crimson.melded.client.RenderHost.DARK;
import static jf.crimson.melded.client.RenderHost.GRAY;
import static jf.crimson.melded.client.RenderHost.NAVY;
import static jf.crimson.melded.client.RenderHost.RED;
import static jf.crimson.melded.client.RenderHost.YELLOW;
import static jf.crimson.melded.client.RenderHost.abgr;
import static jf.crimson.melded.client.RenderHost.pixel;
import static jf.crimson.melded.client.RenderHost.sprite;
import static jf.crimson.melded.client.RenderHost.sprites;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;

import java.nio.file.Path;
import java.util.List;

import jf.crimson.melded.client.material.AnimatedToolMaterialSprites;
import jf.crimson.melded.client.model.ModAnimatedRenderType;
import jf.crimson.melded.client.model.ModGlowRenderType;
import jf.crimson.melded.client.shader.ModShaders;
import jf.crimson.melded.tool.MeldedToolType;
import jf.crimson.melded.tools.ToolHost;

import net.irisshaders.iris.api.v0.IrisApi;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.client.model.data.ModelData;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ToolRenderingTest {
    @TempDir
    Path pack;

    /**
     * Current float values of a uniform on the animated palette shader.
     */
    private static float[] uniform(String name) {
        return ModShaders.animatedPalette().getUniform(name).getFloatBuffer().array();
    }

    /**
     * Looks up the top-level melded model and lets its overrides pick the model for the stack's
     * materials.
     */
    private static BakedModel resolve(String model, ItemStack stack) {
        BakedModel top = Minecraft.getInstance().getModelManager().getModel(ResourceLocation.fromNamespaceAndPath("melded", model));
        return top.getOverrides().resolve(top, stack, null, null, 0);
    }

    @Test
    void theAtlasSourceRecoloursEachPartPerMaterialAddsGlowAndAnimatesMultiFramePalettesThroughTheLookup() {
        RenderHost.start(pack);
        // pixel answers ABGR, so each expected ARGB colour goes through abgr; iron's gray base is
        // recoloured red.
        assertEquals(abgr(RED), pixel("item/sword/sword_head_iron"));
        assertEquals(abgr(GRAY), pixel("item/sword/sword_head_wood"));
        // Iron's yellow glow palette yields a glow_1 sprite at full alpha.
        assertEquals(abgr(YELLOW), pixel("item/sword/sword_head_iron_glow_1"), "full strength: alpha 15 * 17");
        // Wood has no glow palette in the pack, so no glow sprite exists and the atlas answers its
        // missing sprite.
        assertEquals("missingno", sprite("item/sword/sword_head_wood_glow_1").contents().name().getPath());
        // Frame 0 with the palette index (0) over 192 in alpha; the handle from netherite_handle.
        assertEquals(0xC0000000 | abgr(DARK) & 0xFFFFFF, pixel("item/sword/sword_head_netherite"));
        // The handle takes BLUE from netherite_handle, not netherite's DARK.
        assertEquals(0xC0000000 | abgr(BLUE) & 0xFFFFFF, pixel("item/sword/sword_handle_netherite"));

        var lookup = sprite("item/palettes/animated_tool_lookup");
        ResourceLocation netherite = ResourceLocation.fromNamespaceAndPath("melded", "netherite");
        // Each animated material takes a block of 4 lookup rows, counted from index 1: index 2,
        // for example, starts at row 4.
        int handleRow = (AnimatedToolMaterialSprites.animationIndex(netherite, true) - 1) * 4;
        // The pixel at (1, handleRow + 1) holds NAVY, the second colour of the handle palette.
        assertEquals(abgr(NAVY), lookup.contents().getOriginalImage().getPixelRGBA(1, handleRow + 1), "handle frame 1");
        // The shader finds the lookup sprite in the atlas through its u and v bounds.
        assertArrayEquals(new float[] {lookup.getU0(), lookup.getV0(), lookup.getU1(), lookup.getV1()}, uniform("LookupUv"));
        assertArrayEquals(new float[] {16, 16}, uniform("LookupSize"));
        assertArrayEquals(new float[] {1, 4}, uniform("PaletteInfo"), "one entry, 1 + 3 rows per material");
    }

    @Test
    void aToolModelDrawsThePassesShaderPackStateAsksForAndTheHeldFormOutsideGuiGroundAndFrames() {
        RenderHost.start(pack);
        // Iron head and netherite handle; of the two, only netherite has an animated palette.
        ItemStack spear = ToolHost.tool(MeldedToolType.SPEAR, "melded:iron", "melded:netherite", null);
        BakedModel model = resolve("item/spear", spear);

        // Without a shader pack, the animated type draws the palette sprites and a separate glow
        // type draws iron's glow.
        assertEquals(List.of(ModAnimatedRenderType.animated(), ModGlowRenderType.glow()), model.getRenderTypes(spear, false));
        List<BakedModel> passes = model.getRenderPasses(spear, false);
        assertEquals(List.of("spear_handle_netherite", "spear_head_iron"), sprites(passes.get(0)));
        // The top byte of the fourth vertex int is the alpha, which carries the lookup block the
        // quad reads.
        int handleAlpha = passes.get(0).getQuads(null, null, RandomSource.create(), ModelData.EMPTY, null).get(0).getVertices()[3] >>> 24;
        assertEquals(2, handleAlpha, "the netherite handle's own lookup block");
        assertEquals(List.of("spear_head_iron_glow_1"), sprites(passes.get(1)));
        for (ItemDisplayContext context : ItemDisplayContext.values()) {
            // Only the GUI, ground and item frame contexts keep the plain sprites; every other
            // context switches to the held variants.
            boolean item = context == ItemDisplayContext.GUI || context == ItemDisplayContext.GROUND || context == ItemDisplayContext.FIXED;
            assertEquals(item ? List.of("spear_handle_netherite", "spear_head_iron") : List.of("spear_handle_held_netherite", "spear_head_held_iron"),
                    sprites(passes.get(0).applyTransform(context, new PoseStack(), false)), context.name());
        }

        ItemStack sword = ToolHost.tool(MeldedToolType.SWORD, "melded:iron", "melded:wood", null);
        BakedModel swordModel = resolve("item/sword", sword);
        assertEquals(List.of(ModGlowRenderType.glow()), swordModel.getRenderPasses(sword, false).get(1).getRenderTypes(sword, false),
                "a static glow without a shader pack");
        // The sword's materials are not animated, so it uses plain entity cutout plus the glow
        // pass.
        assertEquals(List.of(RenderType.entityCutout(TextureAtlas.LOCATION_BLOCKS), ModGlowRenderType.glow()), swordModel.getRenderTypes(sword, false));

        // IrisApi.active is static, so it is reset in finally to keep later tests free of shader
        // pack state.
        IrisApi.active = true;
        try {
            // With a shader pack, entity cutout replaces the animated type, yet the passes keep
            // the same sprites.
            assertEquals(List.of(RenderType.entityCutout(TextureAtlas.LOCATION_BLOCKS)), model.getRenderTypes(spear, false));
            passes = model.getRenderPasses(spear, false);
            assertEquals(List.of("spear_handle_netherite", "spear_head_iron"), sprites(passes.get(0)));
            assertEquals(List.of("spear_head_iron_glow_1"), sprites(passes.get(1)));
            assertEquals(List.of("spear_handle_netherite", "spear_head_iron"),
                    sprites(model.applyTransform(ItemDisplayContext.GUI, new PoseStack(), false)), "no glow in the GUI");
        } finally {
            IrisApi.active = false;
        }
    }

    @Test
    void aFittedSpecialSwapsInTheHeadsSpecialVariantAndAGlowTooDimToSeeGivesNoGlowPass() {
        // A special-head base and an iron glow strength palette of 0x08 per channel are written
        // before start so the atlas source sees them.
        RenderHost.png(pack, "item/sword/sword_head_special", 1, GRAY);
        RenderHost.png(pack, "item/palettes/iron_glow_strength", 1, 0xFF080808);
        RenderHost.start(pack);
        ItemStack fitted = ToolHost.tool(MeldedToolType.SWORD, "melded:iron", "melded:wood", "melded:stone");
        BakedModel model = resolve("item/sword", fitted);

        // The fitted special swaps in the head's special variant and adds the special part's
        // sprite, all in one pass; the dim glow adds no second pass.
        assertEquals(List.of(List.of("sword_handle_wood", "sword_head_special_iron", "sword_special_stone")),
                model.getRenderPasses(fitted, false).stream().map(RenderHost::sprites).toList());
        // The glow is too dim to see, so no glow sprite is made at all.
        assertEquals("missingno", sprite("item/sword/sword_head_iron_glow_1").contents().name().getPath());
        assertEquals(List.of("sword_handle_wood", "sword_head_iron"),
                sprites(resolve("item/sword", ToolHost.tool(MeldedToolType.SWORD, "melded:iron", "melded:wood", null))));
    }

    @Test
    void startingTheClientRegistersBothShadersAndTheConfigScreen() {
        RenderHost.start(pack);
        // Both shaders must be registered at client start with the uniforms that the atlas and the
        // models feed them.
        assertNotNull(ModShaders.glowStrength().getUniform("ColorModulator"));
        for (String name : List.of("LookupUv", "LookupSize", "PaletteInfo", "GameTicks")) {
            assertNotNull(ModShaders.animatedPalette().getUniform(name), name);
        }
        // The config screen is registered as an extension on the melded mod container.
        assertTrue(ModList.get().getModContainerById("melded").orElseThrow().getCustomExtension(IConfigScreenFactory.class).isPresent());
    }
}
