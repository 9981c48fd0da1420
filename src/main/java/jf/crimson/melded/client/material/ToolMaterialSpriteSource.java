/*
 * Generates recoloured tool sprites for a texture atlas by remapping base tool textures from a
 * shared base palette to each material's palette and registering them under material-suffixed ids.
 * run loads the base palette, refreshes the static discoveredBaseTextures list from modular_tool
 * item models, and then handles each material: animated palettes go to
 * AnimatedToolMaterialSprites, and the rest are registered here. Optional _glow and _glow_strength
 * palettes add two more sprites per texture, a translucent glow layer and an emissive mask. All of
 * these lookups are keyed on colours with alpha stripped. Pixel work is deferred: each
 * registration adds a RecoloredSpriteSupplier that reads and maps its image only when the atlas
 * loader applies it.
 */
package jf.crimson.melded.client.material;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.logging.LogUtils;
import com.mojang.serialization.MapCodec;

import it.unimi.dsi.fastutil.ints.Int2IntOpenHashMap;

import java.io.InputStream;
import java.io.Reader;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.IntUnaryOperator;

import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.renderer.texture.atlas.SpriteResourceLoader;
import net.minecraft.client.renderer.texture.atlas.SpriteSource;
import net.minecraft.client.renderer.texture.atlas.SpriteSourceType;
import net.minecraft.client.renderer.texture.atlas.sources.PalettedPermutations;
import net.minecraft.client.resources.metadata.animation.FrameSize;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceMetadata;
import net.minecraft.util.FastColor;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/**
 * A single stateless source; per-run data is kept in locals and in one static field.
 */
public final class ToolMaterialSpriteSource implements SpriteSource {
	private static final Logger LOGGER = LogUtils.getLogger();
	public static final ToolMaterialSpriteSource INSTANCE = new ToolMaterialSpriteSource();
	/**
	 * The unit codec decodes every atlas entry of this type to INSTANCE, so the source has no
	 * configurable fields.
	 */
	public static final MapCodec<ToolMaterialSpriteSource> CODEC = MapCodec.unit(INSTANCE);

	private static final ResourceLocation BASE_PALETTE = ResourceLocation.fromNamespaceAndPath("melded", "item/palettes/base");
	private static final List<ResourceLocation> BASE_TEXTURES = List.of(
			ResourceLocation.fromNamespaceAndPath("melded", "item/repair_kit"),
			ResourceLocation.fromNamespaceAndPath("melded", "item/sword/sword_handle"),
			ResourceLocation.fromNamespaceAndPath("melded", "item/sword/sword_head"),
			ResourceLocation.fromNamespaceAndPath("melded", "item/sword/sword_special"),
			ResourceLocation.fromNamespaceAndPath("melded", "item/spear/spear_handle"),
			ResourceLocation.fromNamespaceAndPath("melded", "item/spear/spear_head"),
			ResourceLocation.fromNamespaceAndPath("melded", "item/spear/spear_special"),
			ResourceLocation.fromNamespaceAndPath("melded", "item/spear/spear_handle_held"),
			ResourceLocation.fromNamespaceAndPath("melded", "item/spear/spear_head_held"),
			ResourceLocation.fromNamespaceAndPath("melded", "item/spear/spear_special_held"),
			ResourceLocation.fromNamespaceAndPath("melded", "item/pickaxe/pickaxe_handle"),
			ResourceLocation.fromNamespaceAndPath("melded", "item/pickaxe/pickaxe_head"),
			ResourceLocation.fromNamespaceAndPath("melded", "item/pickaxe/pickaxe_special"),
			ResourceLocation.fromNamespaceAndPath("melded", "item/axe/axe_handle"),
			ResourceLocation.fromNamespaceAndPath("melded", "item/axe/axe_head"),
			ResourceLocation.fromNamespaceAndPath("melded", "item/axe/axe_special"),
			ResourceLocation.fromNamespaceAndPath("melded", "item/shovel/shovel_handle"),
			ResourceLocation.fromNamespaceAndPath("melded", "item/shovel/shovel_head"),
			ResourceLocation.fromNamespaceAndPath("melded", "item/shovel/shovel_special"),
			ResourceLocation.fromNamespaceAndPath("melded", "item/mattock/mattock_handle"),
			ResourceLocation.fromNamespaceAndPath("melded", "item/mattock/mattock_head"),
			ResourceLocation.fromNamespaceAndPath("melded", "item/mattock/mattock_special"),
			ResourceLocation.fromNamespaceAndPath("melded", "item/trowel/trowel_handle"),
			ResourceLocation.fromNamespaceAndPath("melded", "item/trowel/trowel_head"),
			ResourceLocation.fromNamespaceAndPath("melded", "item/trowel/trowel_special"),
			ResourceLocation.fromNamespaceAndPath("melded", "item/hoe/hoe_handle"),
			ResourceLocation.fromNamespaceAndPath("melded", "item/hoe/hoe_head"),
			ResourceLocation.fromNamespaceAndPath("melded", "item/hoe/hoe_special"));
	/**
	 * Written by run before any material is processed and read by registerMaterialSprites;
	 * volatile so a list set by one thread is seen by another. Until the first run it is
	 * BASE_TEXTURES.
	 */
	private static volatile List<ResourceLocation> discoveredBaseTextures = BASE_TEXTURES;

	private ToolMaterialSpriteSource() {
	}

	@Override
	public void run(ResourceManager resourceManager, Output output) {
		Map<ResourceLocation, ToolMaterialRenderInfo> materials = ToolMaterialRenderLoader.discover(resourceManager);
		int[] basePalette = PalettedPermutations.loadPaletteEntryFromImage(resourceManager, BASE_PALETTE);
		// Must precede the material loop, because registerMaterialSprites reads this list rather
		// than taking it as an argument.
		discoveredBaseTextures = discoverBaseTextures(resourceManager);
		AnimatedToolMaterialSprites.prepareLookup(resourceManager, output, materials, basePalette.length);

		for (var material : materials.entrySet()) {
			ResourceLocation materialId = material.getKey();
			ResourceLocation paletteId = material.getValue().palette();
			// Each material is isolated: an exception such as a palette size mismatch is logged
			// and the loop moves on, while sprites that material already added to output stay
			// added.
			try {
				registerMaterialSprites(resourceManager, output, materialId, paletteId, basePalette);
			} catch (Exception exception) {
				LOGGER.error("Failed to create tool sprites for material {}", materialId, exception);
			}
		}
	}

	/**
	 * When a material's palette is exactly NETHERITE_PALETTE, handle textures are recoloured with
	 * NETHERITE_HANDLE_PALETTE instead; see registerMaterialSprite.
	 */
	private static final ResourceLocation NETHERITE_PALETTE = ResourceLocation.fromNamespaceAndPath("melded", "item/palettes/netherite");
	private static final ResourceLocation NETHERITE_HANDLE_PALETTE = ResourceLocation.fromNamespaceAndPath("melded", "item/palettes/netherite_handle");

	private static void registerMaterialSprites(ResourceManager resourceManager, Output output, ResourceLocation materialId, ResourceLocation paletteId, int[] basePalette) throws Exception {
		// Discovered textures come first in their insertion order, then any BASE_TEXTURES entry
		// not yet present; the set drops duplicates.
		Set<ResourceLocation> combinedTextures = new LinkedHashSet<>(discoveredBaseTextures);
		combinedTextures.addAll(BASE_TEXTURES);
		List<ResourceLocation> baseTextures = List.copyOf(combinedTextures);
		if (AnimatedToolMaterialSprites.isAnimatedPalette(resourceManager, paletteId)) {
			AnimatedToolMaterialSprites.registerMaterialSprites(resourceManager, output, materialId, paletteId, basePalette, baseTextures);
			return;
		}
		String suffix = getMaterialSuffix(materialId);
		// Either glow palette may be absent and come back null; a present one whose length differs
		// from the base palette throws, which ends this material in run.
		int[] glowPalette = loadOptionalPalette(resourceManager, paletteId.withSuffix("_glow"), basePalette.length, "Glow");
		int[] glowStrengthPalette = loadOptionalPalette(resourceManager, paletteId.withSuffix("_glow_strength"), basePalette.length, "Glow strength");

		for (ResourceLocation baseTexture : baseTextures) {
			registerMaterialSprite(resourceManager, output, baseTexture, suffix, paletteId, basePalette, false);
			registerGlowSprites(resourceManager, output, baseTexture, suffix, basePalette, glowPalette, glowStrengthPalette, false);
			// Paths containing _handle or _head also get a _special variant, e.g.
			// melded:item/sword/sword_head yields melded:item/sword/sword_head_special. It is
			// registered as optional, so a missing variant image is skipped without logging.
			// sword_special itself matches neither test.
			if (isHandleOrHeadTexture(baseTexture)) {
				ResourceLocation specialTexture = baseTexture.withSuffix("_special");
				registerMaterialSprite(resourceManager, output, specialTexture, suffix, paletteId, basePalette, true);
				registerGlowSprites(resourceManager, output, specialTexture, suffix, basePalette, glowPalette, glowStrengthPalette, true);
			}
		}
	}

	/**
	 * Starts from BASE_TEXTURES so they keep the first positions, then scans every item model JSON
	 * and adds the six texture keys of those using the modular_tool loader.
	 */
	private static List<ResourceLocation> discoverBaseTextures(ResourceManager resourceManager) {
		Set<ResourceLocation> textures = new LinkedHashSet<>(BASE_TEXTURES);
		Map<ResourceLocation, Resource> models = resourceManager.listResources("models/item", id -> id.getPath().endsWith(".json"));
		for (var entry : models.entrySet()) {
			try (Reader reader = entry.getValue().openAsReader()) {
				JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
				JsonElement loader = json.get("loader");
				// Models whose loader is missing, not a string, or any other value are ignored
				// without error.
				if (loader == null || !loader.isJsonPrimitive() || !loader.getAsJsonPrimitive().isString() || !"melded:modular_tool".equals(loader.getAsString())) {
					continue;
				}
				addTexture(textures, json, "handle_texture", entry.getKey());
				addTexture(textures, json, "head_texture", entry.getKey());
				addTexture(textures, json, "special_texture", entry.getKey());
				addTexture(textures, json, "held_handle_texture", entry.getKey());
				addTexture(textures, json, "held_head_texture", entry.getKey());
				addTexture(textures, json, "held_special_texture", entry.getKey());
			} catch (Exception exception) {
				LOGGER.error("Failed to inspect modular tool model {}", entry.getKey(), exception);
			}
		}
		return List.copyOf(textures);
	}

	/**
	 * An absent key adds nothing; a non-string value or an unparseable id throws, and
	 * discoverBaseTextures catches that per model.
	 */
	private static void addTexture(Set<ResourceLocation> textures, JsonObject json, String key, ResourceLocation modelId) {
		JsonElement element = json.get(key);
		if (element == null) {
			return;
		}
		if (!element.isJsonPrimitive() || !element.getAsJsonPrimitive().isString()) {
			throw new IllegalArgumentException("Modular tool model " + modelId + " has invalid " + key);
		}
		ResourceLocation texture = ResourceLocation.tryParse(element.getAsString());
		if (texture == null) {
			throw new IllegalArgumentException("Modular tool model " + modelId + " has invalid texture id " + element.getAsString());
		}
		textures.add(texture);
	}

	/**
	 * Returns null when the palette image does not exist, which callers treat as no glow; an
	 * existing palette must have exactly expectedSize entries or this throws.
	 */
	private static @Nullable int[] loadOptionalPalette(ResourceManager resourceManager, ResourceLocation paletteId, int expectedSize, String paletteName) {
		// TEXTURE_ID_CONVERTER comes from the SpriteSource interface and maps the palette id to
		// its image file for the existence check.
		ResourceLocation paletteFile = TEXTURE_ID_CONVERTER.idToFile(paletteId);
		if (resourceManager.getResource(paletteFile).isEmpty()) {
			return null;
		}
		int[] palette = PalettedPermutations.loadPaletteEntryFromImage(resourceManager, paletteId);
		if (palette.length != expectedSize) {
			throw new IllegalArgumentException(paletteName + " palette size does not match base palette: " + palette.length + " and " + expectedSize);
		}
		return palette;
	}

	private static void registerGlowSprites(ResourceManager resourceManager, Output output, ResourceLocation baseTexture, String materialSuffix, int[] basePalette, @Nullable int[] glowPalette, @Nullable int[] glowStrengthPalette, boolean optional) throws Exception {
		if (glowPalette == null) {
			return;
		}
		// An empty result means no palette entry has a strength above zero, so no glow sprites are
		// made for this texture.
		int[] levels = getGlowStrengthLevels(glowPalette, glowStrengthPalette);
		if (levels.length == 0) {
			return;
		}
		ResourceLocation textureFile = TEXTURE_ID_CONVERTER.idToFile(baseTexture);
		Optional<Resource> resource = resourceManager.getResource(textureFile);
		if (resource.isEmpty()) {
			if (!optional) {
				LOGGER.error("Missing base tool texture {}", textureFile);
			}
			return;
		}

		IntUnaryOperator colorMapper = createGlowPaletteMapping(basePalette, glowPalette, glowStrengthPalette);
		// Two sprites per texture, both read from the same source resource: _<suffix>_glow_1 holds
		// the glow colour with strength in alpha, and _<suffix>_glow_emissive holds the mask.
		ResourceLocation generatedSprite = baseTexture.withSuffix("_" + materialSuffix + "_glow_1");
		output.add(generatedSprite, new RecoloredSpriteSupplier(generatedSprite, resource.get(), colorMapper));

		IntUnaryOperator emissiveMapper = createGlowMaskMapping(basePalette, glowPalette, glowStrengthPalette);
		ResourceLocation emissiveSprite = baseTexture.withSuffix("_" + materialSuffix + "_glow_emissive");
		output.add(emissiveSprite, new RecoloredSpriteSupplier(emissiveSprite, resource.get(), emissiveMapper));
	}

	/**
	 * Reports whether a material's palette glows without registering anything. Animated palettes
	 * are answered by AnimatedToolMaterialSprites. Otherwise a missing _glow palette gives an
	 * empty array, and a _glow_strength palette must match the glow palette's length, not the base
	 * palette's as in loadOptionalPalette.
	 */
	public static int[] getGlowStrengthLevels(ResourceManager resourceManager, ResourceLocation paletteId) {
		if (AnimatedToolMaterialSprites.usesAnimatedGlowLevels(resourceManager, paletteId)) {
			return AnimatedToolMaterialSprites.getGlowStrengthLevels(resourceManager, paletteId);
		}
		ResourceLocation glowPaletteId = paletteId.withSuffix("_glow");
		ResourceLocation glowPaletteFile = TEXTURE_ID_CONVERTER.idToFile(glowPaletteId);
		if (resourceManager.getResource(glowPaletteFile).isEmpty()) {
			return new int[0];
		}
		int[] glowPalette = PalettedPermutations.loadPaletteEntryFromImage(resourceManager, glowPaletteId);
		ResourceLocation strengthPaletteId = paletteId.withSuffix("_glow_strength");
		ResourceLocation strengthPaletteFile = TEXTURE_ID_CONVERTER.idToFile(strengthPaletteId);
		int[] strengthPalette = null;
		if (resourceManager.getResource(strengthPaletteFile).isPresent()) {
			strengthPalette = PalettedPermutations.loadPaletteEntryFromImage(resourceManager, strengthPaletteId);
			if (strengthPalette.length != glowPalette.length) {
				throw new IllegalArgumentException("Glow strength palette size does not match glow palette: " + strengthPalette.length + " and " + glowPalette.length);
			}
		}
		return getGlowStrengthLevels(glowPalette, strengthPalette);
	}

	/**
	 * Returns {1} if at least one entry has a level from 1 to 15, else an empty array; which level
	 * occurs does not change the result.
	 */
	private static int[] getGlowStrengthLevels(int[] glowPalette, @Nullable int[] glowStrengthPalette) {
		// Sized 16 because getGlowStrengthLevel only returns 0 to 15.
		boolean[] used = new boolean[16];
		for (int index = 0; index < glowPalette.length; index++) {
			int level = getGlowStrengthLevel(glowPalette[index], glowStrengthPalette == null ? null : glowStrengthPalette[index]);
			if (level > 0) {
				used[level] = true;
			}
		}

		for (int level = 1; level <= 15; level++) {
			if (used[level]) {
				return new int[] { 1 };
			}
		}
		return new int[0];
	}

	/**
	 * Without a strength colour, any non-zero glow alpha means full strength 15. Otherwise the
	 * mean of the strength colour's RGB is scaled from 0..255 to 0..15 with rounding: brightness
	 * 128 gives (1920+127)/255 = 8, 255 gives 15, and 8 or less gives 0. In that case the glow
	 * colour and the strength alpha play no part.
	 */
	private static int getGlowStrengthLevel(int glowColor, @Nullable Integer strengthColor) {
		if (strengthColor == null) {
			return FastColor.ABGR32.alpha(glowColor) > 0 ? 15 : 0;
		}

		int red = FastColor.ABGR32.red(strengthColor);
		int green = FastColor.ABGR32.green(strengthColor);
		int blue = FastColor.ABGR32.blue(strengthColor);
		int brightness = (red + green + blue) / 3;
		return Math.max(0, Math.min(15, (brightness * 15 + 127) / 255));
	}

	private static void registerMaterialSprite(ResourceManager resourceManager, Output output, ResourceLocation baseTexture, String materialSuffix, ResourceLocation paletteId, int[] basePalette, boolean optional) throws Exception {
		ResourceLocation textureFile = TEXTURE_ID_CONVERTER.idToFile(baseTexture);
		Optional<Resource> resource = resourceManager.getResource(textureFile);
		// A missing image is logged only for required textures; optional _special variants are
		// skipped quietly.
		if (resource.isEmpty()) {
			if (!optional) {
				LOGGER.error("Missing base tool texture {}", textureFile);
			}
			return;
		}

		ResourceLocation paletteToUse = paletteId;
		if (paletteId.equals(NETHERITE_PALETTE) && isHandleTexture(baseTexture)) {
			paletteToUse = NETHERITE_HANDLE_PALETTE;
		}

		// The replacement palette is reloaded for every texture; a length different from the base
		// palette makes createPaletteMapping throw.
		int[] replacementPalette = PalettedPermutations.loadPaletteEntryFromImage(resourceManager, paletteToUse);
		IntUnaryOperator colorMapper = createPaletteMapping(basePalette, replacementPalette);
		// e.g. melded:item/axe/axe_head with suffix iron becomes melded:item/axe/axe_head_iron.
		ResourceLocation generatedSprite = baseTexture.withSuffix("_" + materialSuffix);
		output.add(generatedSprite, new RecoloredSpriteSupplier(generatedSprite, resource.get(), colorMapper));
	}

	/**
	 * Plain substring tests, so held variants such as spear_handle_held match as well.
	 */
	private static boolean isHandleOrHeadTexture(ResourceLocation texture) {
		String path = texture.getPath();
		return path.contains("_handle") || path.contains("_head");
	}

	private static boolean isHandleTexture(ResourceLocation texture) {
		return texture.getPath().contains("_handle");
	}

	/**
	 * Slashes become underscores, and namespaces other than melded are prefixed: melded:iron gives
	 * iron, while example:metal/bronze gives example_metal_bronze.
	 */
	public static String getMaterialSuffix(ResourceLocation materialId) {
		String path = materialId.getPath().replace('/', '_');
		if (materialId.getNamespace().equals("melded")) {
			return path;
		}
		return materialId.getNamespace() + "_" + path;
	}

	/**
	 * Builds a lookup from base-palette RGB to the replacement entry at the same index.
	 * Transparent base entries are left out, and a repeated base RGB keeps the later index's
	 * replacement.
	 */
	private static IntUnaryOperator createPaletteMapping(int[] sourcePalette, int[] replacementPalette) {
		if (sourcePalette.length != replacementPalette.length) {
			throw new IllegalArgumentException("Palette sizes do not match: " + sourcePalette.length + " and " + replacementPalette.length);
		}

		Int2IntOpenHashMap map = new Int2IntOpenHashMap(sourcePalette.length);
		for (int index = 0; index < sourcePalette.length; index++) {
			int sourceColor = sourcePalette[index];
			if (FastColor.ABGR32.alpha(sourceColor) == 0) {
				continue;
			}
			map.put(FastColor.ABGR32.transparent(sourceColor), replacementPalette[index]);
		}

		// Fully transparent pixels pass through unchanged. Colours missing from the base palette
		// default to their own RGB made opaque, so they keep both colour and alpha. Result alpha
		// multiplies pixel and replacement alpha: pixel alpha 128 with replacement alpha 255 stays
		// 128, and with replacement alpha 0 it becomes 0.
		return originalColor -> {
			int originalAlpha = FastColor.ABGR32.alpha(originalColor);
			if (originalAlpha == 0) {
				return originalColor;
			}
			int transparentOriginal = FastColor.ABGR32.transparent(originalColor);
			int replacement = map.getOrDefault(transparentOriginal, FastColor.ABGR32.opaque(transparentOriginal));
			int replacementAlpha = FastColor.ABGR32.alpha(replacement);
			return FastColor.ABGR32.color(originalAlpha * replacementAlpha / 255, replacement);
		};
	}

	/**
	 * Maps each base RGB to the glow RGB at the same index, with alpha level*17, so strength 15
	 * gives 255 and 8 gives 136. Entries with a transparent base colour or strength 0 are left
	 * out.
	 */
	private static IntUnaryOperator createGlowPaletteMapping(int[] sourcePalette, int[] glowPalette, @Nullable int[] glowStrengthPalette) {
		if (sourcePalette.length != glowPalette.length) {
			throw new IllegalArgumentException("Palette sizes do not match: " + sourcePalette.length + " and " + glowPalette.length);
		}
		if (glowStrengthPalette != null && glowStrengthPalette.length != sourcePalette.length) {
			throw new IllegalArgumentException("Glow strength palette size does not match base palette: " + glowStrengthPalette.length + " and " + sourcePalette.length);
		}

		Int2IntOpenHashMap map = new Int2IntOpenHashMap(sourcePalette.length);
		for (int index = 0; index < sourcePalette.length; index++) {
			int sourceColor = sourcePalette[index];
			if (FastColor.ABGR32.alpha(sourceColor) == 0) {
				continue;
			}
			int level = getGlowStrengthLevel(glowPalette[index], glowStrengthPalette == null ? null : glowStrengthPalette[index]);
			if (level == 0) {
				continue;
			}
			map.put(FastColor.ABGR32.transparent(sourceColor), FastColor.ABGR32.color(level * 17, FastColor.ABGR32.transparent(glowPalette[index])));
		}

		// Opaque pixels with no glowing entry become 0, fully transparent, so only glowing regions
		// remain; matched pixels take the entry's alpha instead of their own.
		return originalColor -> {
			int originalAlpha = FastColor.ABGR32.alpha(originalColor);
			if (originalAlpha == 0) {
				return originalColor;
			}
			int transparentOriginal = FastColor.ABGR32.transparent(originalColor);
			if (!map.containsKey(transparentOriginal)) {
				return 0;
			}
			int glowColor = map.get(transparentOriginal);
			return FastColor.ABGR32.color(FastColor.ABGR32.alpha(glowColor), FastColor.ABGR32.transparent(glowColor));
		};
	}

	/**
	 * Builds the emissive mask. Each glowing entry becomes opaque, with the glow RGB scaled by
	 * level/15: red 200 at level 8 gives 200*8/15 = 106. Without a strength palette, every entry
	 * with visible glow is level 15 and unscaled. Unlike createGlowPaletteMapping, entries with a
	 * transparent glow colour are skipped even when strength comes from a strength palette.
	 */
	private static IntUnaryOperator createGlowMaskMapping(int[] sourcePalette, int[] glowPalette, @Nullable int[] glowStrengthPalette) {
		if (sourcePalette.length != glowPalette.length) {
			throw new IllegalArgumentException("Palette sizes do not match: " + sourcePalette.length + " and " + glowPalette.length);
		}

		Int2IntOpenHashMap map = new Int2IntOpenHashMap(sourcePalette.length);
		for (int index = 0; index < sourcePalette.length; index++) {
			if (FastColor.ABGR32.alpha(sourcePalette[index]) == 0 || FastColor.ABGR32.alpha(glowPalette[index]) == 0) {
				continue;
			}
			int level = glowStrengthPalette == null ? 15 : getGlowStrengthLevel(glowPalette[index], glowStrengthPalette[index]);
			// The four-argument ABGR32.color takes alpha, blue, green, red in that order; level 0
			// yields fully transparent black.
			map.put(FastColor.ABGR32.transparent(sourcePalette[index]), FastColor.ABGR32.color(level == 0 ? 0 : 255, FastColor.ABGR32.blue(glowPalette[index]) * level / 15, FastColor.ABGR32.green(glowPalette[index]) * level / 15, FastColor.ABGR32.red(glowPalette[index]) * level / 15));
		}

		// Opaque pixels that match no entry become 0, and matched pixels get the entry's full
		// alpha regardless of their own.
		return originalColor -> {
			if (FastColor.ABGR32.alpha(originalColor) == 0) {
				return originalColor;
			}
			return map.getOrDefault(FastColor.ABGR32.transparent(originalColor), 0);
		};
	}

	@Override
	public SpriteSourceType type() {
		// Identifies this source by the TOOL_MATERIALS type constant.
		return ModSpriteSourceTypes.TOOL_MATERIALS;
	}

	/**
	 * Reads the source image only when the loader applies it, opening the resource afresh each
	 * time. The copy becomes one frame covering the whole image with empty metadata, so the
	 * source's animation metadata is not carried over.
	 */
	private record RecoloredSpriteSupplier(ResourceLocation spriteId, Resource sourceTexture, IntUnaryOperator colorMapper) implements SpriteSupplier {
		@Override
		public @Nullable SpriteContents apply(SpriteResourceLoader spriteLoader) {
			NativeImage recolored = null;
			try (InputStream stream = sourceTexture.open(); NativeImage original = NativeImage.read(stream)) {
				recolored = original.mappedCopy(colorMapper);
				return new SpriteContents(spriteId, new FrameSize(recolored.getWidth(), recolored.getHeight()), recolored, ResourceMetadata.EMPTY);
			} catch (Exception exception) {
				// The original image and the stream are closed by try-with-resources. The copy is
				// closed here only on failure, since on success it belongs to the returned
				// SpriteContents; the error is logged and null is returned instead of being
				// thrown.
				if (recolored != null) {
					recolored.close();
				}
				LOGGER.error("Failed to create recolored sprite {}", spriteId, exception);
				return null;
			}
		}
	}
}
