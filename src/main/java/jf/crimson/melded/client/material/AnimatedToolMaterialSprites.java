/*
 * Turns material palette textures into recolored tool sprites and into one packed lookup sprite
 * that a shader reads to animate palettes. Each palette image holds one frame per column and one
 * palette entry per row. prepareLookup gives each distinct multi-column palette a 1-based index,
 * publishes sizes and per-material indices in the volatile lookupState, and queues a
 * LookupSupplier. registerMaterialSprites queues AnimatedMappedSupplier sprites per base texture:
 * a recolored base, a glow-level sprite and an emissive sprite. The suppliers run when the atlas
 * calls them, reading the source image and applying one pixel map per output frame.
 */
package jf.crimson.melded.client.material;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.logging.LogUtils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.IntUnaryOperator;

import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.renderer.texture.atlas.SpriteResourceLoader;
import net.minecraft.client.renderer.texture.atlas.SpriteSource;
import net.minecraft.client.resources.metadata.animation.FrameSize;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceMetadata;
import net.minecraft.util.FastColor;

import org.slf4j.Logger;

/**
 * Holds only static helpers and state; the private constructor blocks instances.
 */
public final class AnimatedToolMaterialSprites {

    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Id under which prepareLookup adds the packed lookup sprite, and the sprite name
     * LookupSupplier gives its contents.
     */
    public static final ResourceLocation LOOKUP_SPRITE =
            ResourceLocation.fromNamespaceAndPath("melded", "item/palettes/animated_tool_lookup");
    /**
     * The only palette that may get a second, handle-specific palette; both prepareLookup and
     * registerMaterialSprites test for it by equality.
     */
    private static final ResourceLocation NETHERITE_PALETTE =
            ResourceLocation.fromNamespaceAndPath("melded", "item/palettes/netherite");
    private static final ResourceLocation NETHERITE_HANDLE_PALETTE =
            ResourceLocation.fromNamespaceAndPath("melded", "item/palettes/netherite_handle");

    /**
     * Each material block in the lookup starts with this many metadata rows before its color, glow
     * and strength rows.
     */
    public static final int LOOKUP_META_ROWS = 1;
    /**
     * Shader-animated base sprites store 192 plus the palette index in alpha; with the limit of 63
     * below the top value is 192 + 63 = 255, which still fits in one byte.
     */
    public static final int PALETTE_INDEX_ALPHA_BASE = 192;

    // Largest palette whose indices can be encoded as PALETTE_INDEX_ALPHA_BASE + index in alpha.
    private static final int MAX_ENCODED_PALETTE_SIZE = 63;

    /**
     * Replaced as a whole record and never changed in place, so readers on other threads see
     * either EMPTY or a complete state. It is reset to EMPTY when no palette animates or when
     * building fails.
     */
    private static volatile LookupState lookupState = LookupState.EMPTY;

    private AnimatedToolMaterialSprites() {}

    /**
     * A palette counts as animated when its image is wider than one column. Netherite also counts
     * when its handle palette is. A missing or unreadable image has width 0 and so counts as
     * static.
     */
    public static boolean isAnimatedPalette(ResourceManager resourceManager, ResourceLocation paletteId) {
        if (paletteWidth(resourceManager, paletteId) > 1) return true;
        return paletteId.equals(NETHERITE_PALETTE)
                && paletteWidth(resourceManager, NETHERITE_HANDLE_PALETTE) > 1;
    }

    /**
     * Unlike isAnimatedPalette this checks only the palette itself, because glow palettes are
     * never read for the netherite handle.
     */
    public static boolean usesAnimatedGlowLevels(ResourceManager resourceManager, ResourceLocation paletteId) {
        return paletteWidth(resourceManager, paletteId) > 1;
    }

    /**
     * Requires paletteSize of at most 63, or the alpha-encoded index would overflow. Any failure,
     * including a missing or mis-sized palette, clears the state and is rethrown wrapped.
     */
    public static void prepareLookup(ResourceManager resourceManager,
                                     SpriteSource.Output spriteOutput,
                                     Map<ResourceLocation, ToolMaterialRenderInfo> materials,
                                     int paletteSize) {
        try {
            if (paletteSize > MAX_ENCODED_PALETTE_SIZE) {
                throw new IllegalArgumentException("Animated material palette has " + paletteSize
                        + " entries; shader lookup supports at most " + MAX_ENCODED_PALETTE_SIZE);
            }

            List<Map.Entry<ResourceLocation, ToolMaterialRenderInfo>> entries = new ArrayList<>(materials.entrySet());
            // Sorting by the id text fixes the order in which indices are handed out, so the same
            // resources always give the same lookup rows whatever order the map iterates in.
            entries.sort(Comparator.comparing(e -> e.getKey().toString()));
            LinkedHashMap<AnimationKey, Integer> indices = new LinkedHashMap<>();
            Map<ResourceLocation, MaterialAnimationIndices> modelIndices = new HashMap<>();
            List<Animation> animations = new ArrayList<>();

            for (Map.Entry<ResourceLocation, ToolMaterialRenderInfo> entry : entries) {
                ResourceLocation modelId = entry.getKey();
                ResourceLocation paletteId = entry.getValue().palette();
                // Index 0 means the material has no lookup block and keeps its baked colors.
                int normal = 0;
                if (paletteWidth(resourceManager, paletteId) > 1) {
                    normal = indexFor(resourceManager, new AnimationKey(paletteId, true), paletteSize, indices, animations);
                }

                // Without a separate handle palette, handle textures reuse the material's own
                // index.
                int handle = normal;
                if (paletteId.equals(NETHERITE_PALETTE)
                        && paletteWidth(resourceManager, NETHERITE_HANDLE_PALETTE) > 1) {
                    // The handle key uses loadGlow false, so it is a different key from any normal
                    // key for the same palette and gets its own block.
                    handle = indexFor(resourceManager, new AnimationKey(NETHERITE_HANDLE_PALETTE, false), paletteSize, indices, animations);
                }
                modelIndices.put(modelId, new MaterialAnimationIndices(normal, handle));
            }

            // With nothing animated no lookup sprite is added, and hasLookup reports false.
            if (animations.isEmpty()) {
                lookupState = LookupState.EMPTY;
                return;
            }

            // Lookup width is the largest frame count among all animations; an animation with
            // fewer frames writes only its own columns.
            int frames = animations.stream().mapToInt(a -> a.colors.length).max().orElse(1);
            // Example: paletteSize 8 gives 1 + 24 = 25 rows per block; three animations give
            // height 75, padded to 80, and 5 frames pad to width 16.
            int rowsPerMaterial = LOOKUP_META_ROWS + paletteSize * 3; // metadata, colors, emission, strength
            int height = rowsPerMaterial * animations.size();
            int lookupWidth = padForMipmaps(frames);
            int lookupHeight = padForMipmaps(height);
            // The state is published before the supplier is queued, so the sizes read through the
            // getters match the image the supplier will build.
            lookupState = new LookupState(
                    Map.copyOf(modelIndices), lookupWidth, lookupHeight, paletteSize, rowsPerMaterial);
            spriteOutput.add(LOOKUP_SPRITE,
                    new LookupSupplier(LOOKUP_SPRITE, List.copyOf(animations), lookupWidth, lookupHeight, paletteSize, rowsPerMaterial));
        } catch (Exception exception) {
            lookupState = LookupState.EMPTY;
            throw new IllegalStateException("Failed to build animated tool palette lookup", exception);
        }
    }

    /**
     * Example: 0 gives 16, 16 stays 16, 17 gives (32 & ~15) = 32.
     */
    private static int padForMipmaps(int size) {
        // Round up to a multiple of 16, with a minimum of 16.
        return Math.max(16, (size + 15) & ~15);
    }

    /**
     * Memoizes by key, so materials sharing a palette share one block. Because the index is
     * computed before the add, index minus one always equals the animation's position in the list,
     * which is the block LookupSupplier writes for it.
     */
    private static int indexFor(ResourceManager resourceManager,
                                AnimationKey key,
                                int paletteSize,
                                LinkedHashMap<AnimationKey, Integer> indices,
                                List<Animation> animations) throws Exception {
        Integer existing = indices.get(key);
        if (existing != null) return existing;

        Animation animation = load(resourceManager, key.paletteId(), paletteSize, key.loadGlow());
        int index = animations.size() + 1; // 0 means no animation metadata row
        indices.put(key, index);
        animations.add(animation);
        return index;
    }

    /**
     * Returns 0 for an unknown material or while the state is EMPTY; the handle flag picks the
     * handle index, which for most materials equals the normal one.
     */
    public static int animationIndex(ResourceLocation materialId, boolean handle) {
        MaterialAnimationIndices indices = lookupState.materialIndices().get(materialId);
        if (indices == null) return 0;
        return handle ? indices.handle() : indices.normal();
    }

    /**
     * True only after prepareLookup found at least one animated palette, and then both sizes are
     * padded to at least 16.
     */
    public static boolean hasLookup() {
        return lookupState.width() > 0 && lookupState.height() > 0;
    }

    public static int lookupWidth() {
        return lookupState.width();
    }

    public static int lookupHeight() {
        return lookupState.height();
    }

    public static int paletteSize() {
        return lookupState.paletteSize();
    }

    public static int rowsPerMaterial() {
        return lookupState.rowsPerMaterial();
    }

    /**
     * Returns {1} when an animated palette has a glow palette that is either missing a strength
     * map or has a nonzero strength on some glowing entry; otherwise returns an empty array.
     */
    public static int[] getGlowStrengthLevels(ResourceManager resourceManager, ResourceLocation paletteId) {
        // Only the width and height of the main palette are read here, so that the glow and
        // strength images can be checked against those sizes.
        if (!usesAnimatedGlowLevels(resourceManager, paletteId)) return new int[0];

        try {
            Resource normalResource = required(resourceManager, paletteId);
            int width, paletteSize;
            try (InputStream stream = normalResource.open(); NativeImage normal = NativeImage.read(stream)) {
                width = normal.getWidth();
                paletteSize = normal.getHeight();
            }

            int[][] glow = optional(resourceManager, paletteId.withSuffix("_glow"), width, paletteSize);
            if (glow == null) return new int[0];
            int[][] strengthFrames = optional(resourceManager, paletteId.withSuffix("_glow_strength"), width, paletteSize);
            if (strengthFrames == null) return new int[]{1};

            // The first entry that glows and has a strength level of at least 1 ends the scan.
            // Averages of 9 or more already round up to level 1: (9 * 15 + 127) / 255 = 1.
            for (int frame = 0; frame < strengthFrames.length; frame++) {
                for (int index = 0; index < strengthFrames[frame].length; index++) {
                    if (FastColor.ABGR32.alpha(glow[frame][index]) != 0
                            && glowLevel(strengthFrames[frame][index]) > 0) {
                        return new int[]{1};
                    }
                }
            }
            return new int[0];
        } catch (Exception exception) {
            throw new IllegalStateException("Failed to read animated glow strength levels for " + paletteId, exception);
        }
    }

    /**
     * Every palette must have exactly normalizedPalette.length rows, or load throws and the
     * failure is rethrown with the material id. The netherite handle palette is loaded without
     * glow.
     */
    public static void registerMaterialSprites(ResourceManager resourceManager,
                                               SpriteSource.Output spriteOutput,
                                               ResourceLocation materialId,
                                               ResourceLocation paletteId,
                                               int[] normalizedPalette,
                                               List<ResourceLocation> baseTextures) {
        try {
            Animation material = load(resourceManager, paletteId, normalizedPalette.length, true);
            Animation netheriteHandle = paletteId.equals(NETHERITE_PALETTE)
                    ? load(resourceManager, NETHERITE_HANDLE_PALETTE, normalizedPalette.length, false)
                    : null;
            // The suffix is appended to every sprite id registered below, so it must be unique per
            // material.
            String materialSuffix = ToolMaterialSpriteSource.getMaterialSuffix(materialId);

            for (ResourceLocation base : baseTextures) {
                // Only netherite handle textures take base colors from the handle palette; glow
                // sprites always come from the material palette.
                Animation colorSource = isHandle(base) && netheriteHandle != null ? netheriteHandle : material;
                registerBase(resourceManager, spriteOutput, base, materialSuffix, normalizedPalette, colorSource, false);
                registerGlow(resourceManager, spriteOutput, base, materialSuffix, normalizedPalette, material, false);
                // The _special variants are registered as optional, so a missing one is skipped
                // without logging.
                if (isHandleOrHead(base)) {
                    ResourceLocation special = base.withSuffix("_special");
                    registerBase(resourceManager, spriteOutput, special, materialSuffix, normalizedPalette, colorSource, true);
                    registerGlow(resourceManager, spriteOutput, special, materialSuffix, normalizedPalette, material, true);
                }
            }
        } catch (Exception exception) {
            throw new IllegalStateException("Failed to create animated tool sprites for " + materialId, exception);
        }
    }

    /**
     * Throws when the palette is missing, has no columns, or its height differs from paletteSize.
     * Glow and strength images must match width by paletteSize exactly. A strength image without a
     * glow image is dropped with a warning, so strength is non-null only when glow is. The
     * palette's own metadata travels with the Animation.
     */
    private static Animation load(ResourceManager resourceManager,
                                  ResourceLocation paletteId,
                                  int paletteSize,
                                  boolean loadGlow) throws Exception {
        Resource resource = required(resourceManager, paletteId);
        int width;
        int[][] normal;
        try (InputStream stream = resource.open(); NativeImage image = NativeImage.read(stream)) {
            width = image.getWidth();
            if (width < 1 || image.getHeight() != paletteSize) {
                throw new IllegalArgumentException("Material palette must be Nx" + paletteSize + ": " + paletteId);
            }
            normal = columns(image);
        }

        int[][] glow = loadGlow ? optional(resourceManager, paletteId.withSuffix("_glow"), width, paletteSize) : null;
        int[][] strength = loadGlow ? optional(resourceManager, paletteId.withSuffix("_glow_strength"), width, paletteSize) : null;
        if (strength != null && glow == null) {
            LOGGER.warn("Ignoring {}_glow_strength because no glow palette exists", paletteId);
            strength = null;
        }
        return new Animation(normal, glow, strength, frameTime(resourceManager, paletteId), resource.metadata());
    }

    /**
     * Reads the frametime from the palette's .mcmeta and clamps it to 1..255 so it fits the one
     * byte channel in the lookup metadata pixel; 0 becomes 1 and 300 becomes 255. A missing file
     * or field, or any parse error, gives 1.
     */
    private static int frameTime(ResourceManager resourceManager, ResourceLocation paletteId) {
        ResourceLocation metadataId = SpriteSource.TEXTURE_ID_CONVERTER
                .idToFile(paletteId)
                .withSuffix(".mcmeta");
        Optional<Resource> metadata = resourceManager.getResource(metadataId);
        if (metadata.isEmpty()) return 1;

        try (InputStream stream = metadata.get().open();
             var reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
            if (!root.has("animation") || !root.get("animation").isJsonObject()) return 1;

            JsonObject animation = root.getAsJsonObject("animation");
            if (!animation.has("frametime")) return 1;
            return Math.max(1, Math.min(255, animation.get("frametime").getAsInt()));
        } catch (Exception exception) {
            LOGGER.warn("Failed to read animation metadata for {}; using frametime 1", paletteId, exception);
            return 1;
        }
    }

    /**
     * Gives the palette's frame count, or 0 when the image is missing or cannot be read, in which
     * case the error is logged and callers treat the palette as static.
     */
    private static int paletteWidth(ResourceManager resourceManager, ResourceLocation paletteId) {
        ResourceLocation textureId = SpriteSource.TEXTURE_ID_CONVERTER.idToFile(paletteId);
        Optional<Resource> resource = resourceManager.getResource(textureId);
        if (resource.isEmpty()) return 0;
        try (InputStream stream = resource.get().open(); NativeImage image = NativeImage.read(stream)) {
            return image.getWidth();
        } catch (Exception exception) {
            LOGGER.error("Failed to inspect material palette {}", paletteId, exception);
            return 0;
        }
    }

    /**
     * Throws with the resolved texture path rather than returning null, so callers can rely on a
     * resource.
     */
    private static Resource required(ResourceManager resourceManager, ResourceLocation paletteId) {
        ResourceLocation textureId = SpriteSource.TEXTURE_ID_CONVERTER.idToFile(paletteId);
        return resourceManager.getResource(textureId).orElseThrow(() -> new IllegalArgumentException("Missing texture " + textureId));
    }

    /**
     * Returns null when the texture is absent, but throws when it exists with a size other than
     * width by paletteSize.
     */
    private static int[][] optional(ResourceManager resourceManager, ResourceLocation paletteId, int width, int paletteSize) throws Exception {
        ResourceLocation textureId = SpriteSource.TEXTURE_ID_CONVERTER.idToFile(paletteId);
        Optional<Resource> resource = resourceManager.getResource(textureId);
        if (resource.isEmpty()) return null;
        try (InputStream stream = resource.get().open(); NativeImage image = NativeImage.read(stream)) {
            if (image.getWidth() != width || image.getHeight() != paletteSize) {
                throw new IllegalArgumentException(paletteId + " must be " + width + "x" + paletteSize);
            }
            return columns(image);
        }
    }

    /**
     * The result is indexed [frame][index]: each image column becomes one frame, each row one
     * palette entry.
     */
    private static int[][] columns(NativeImage image) {
        int[][] result = new int[image.getWidth()][image.getHeight()];
        for (int frame = 0; frame < image.getWidth(); frame++) {
            for (int index = 0; index < image.getHeight(); index++) {
                result[frame][index] = image.getPixelRGBA(frame, index);
            }
        }
        return result;
    }

    /**
     * Only frame 0 is baked into the base sprite. When the palette is shader-animated the sprite
     * gets empty metadata so the atlas does not animate it, and the shader swaps colors through
     * the encoded alpha index. A missing required base is logged and skipped.
     */
    private static void registerBase(ResourceManager resourceManager,
                                     SpriteSource.Output spriteOutput,
                                     ResourceLocation base,
                                     String materialSuffix,
                                     int[] normalizedPalette,
                                     Animation animation,
                                     boolean optional) {
        Optional<Resource> resource = resourceManager.getResource(SpriteSource.TEXTURE_ID_CONVERTER.idToFile(base));
        if (resource.isEmpty()) {
            if (!optional) LOGGER.error("Missing base tool texture {}", base);
            return;
        }
        boolean shaderAnimated = animation.colors.length > 1;
        List<IntUnaryOperator> maps = List.of(normalMap(normalizedPalette, animation.colors[0], shaderAnimated));
        ResourceLocation sprite = base.withSuffix("_" + materialSuffix);
        spriteOutput.add(sprite, new AnimatedMappedSupplier(
                sprite,
                resource.get(),
                maps,
                shaderAnimated ? ResourceMetadata.EMPTY : animation.metadata));
    }

    /**
     * Nothing is registered without a glow palette. Two sprites come from the same base image: the
     * _glow_1 sprite keeps the glow color with a level in alpha, and the emissive sprite holds the
     * glow color already scaled by that level.
     */
    private static void registerGlow(ResourceManager resourceManager,
                                     SpriteSource.Output spriteOutput,
                                     ResourceLocation base,
                                     String materialSuffix,
                                     int[] normalizedPalette,
                                     Animation animation,
                                     boolean optional) {
        if (animation.glow == null) return;
        Optional<Resource> resource = resourceManager.getResource(SpriteSource.TEXTURE_ID_CONVERTER.idToFile(base));
        if (resource.isEmpty()) {
            if (!optional) LOGGER.error("Missing base tool texture {}", base);
            return;
        }
        boolean shaderAnimated = animation.glow.length > 1;
        // Palettes have at least one column, so a static palette has exactly one glow frame and
        // the loop always emits a single frame.
        int emittedFrames = shaderAnimated ? 1 : animation.glow.length;
        List<IntUnaryOperator> strengthMaps = new ArrayList<>(emittedFrames);
        List<IntUnaryOperator> emissiveMaps = new ArrayList<>(emittedFrames);
        for (int frame = 0; frame < emittedFrames; frame++) {
            int[] strength = animation.strength == null ? null : animation.strength[frame];
            // The level map stores the 4-bit glow level in alpha; the emissive map scales the glow color by it.
            strengthMaps.add(glowLevelMap(normalizedPalette, animation.glow[frame], strength));
            emissiveMaps.add(glowMaskMap(normalizedPalette, animation.glow[frame], strength));
        }

        ResourceLocation sprite = base.withSuffix("_" + materialSuffix + "_glow_1");
        spriteOutput.add(sprite, new AnimatedMappedSupplier(
                sprite,
                resource.get(),
                List.copyOf(strengthMaps),
                shaderAnimated ? ResourceMetadata.EMPTY : animation.metadata));

        ResourceLocation emissiveSprite = base.withSuffix("_" + materialSuffix + "_glow_emissive");
        spriteOutput.add(emissiveSprite, new AnimatedMappedSupplier(
                emissiveSprite,
                resource.get(),
                List.copyOf(emissiveMaps),
                shaderAnimated ? ResourceMetadata.EMPTY : animation.metadata));
    }

    /**
     * Maps each visible base palette color, with alpha stripped, to the frame color at the same
     * index; a repeated base color keeps the later index. Transparent pixels pass through
     * unchanged, and the pixel's own alpha is kept unless an index is encoded.
     */
    private static IntUnaryOperator normalMap(int[] baseColors, int[] frameColors, boolean encodePaletteIndex) {
        if (baseColors.length != frameColors.length) {
            throw new IllegalArgumentException("Palette sizes do not match");
        }
        Map<Integer, Integer> replacements = new HashMap<>(baseColors.length);
        Map<Integer, Integer> paletteIndices = encodePaletteIndex ? new HashMap<>(baseColors.length) : Map.of();
        for (int index = 0; index < baseColors.length; index++) {
            if (FastColor.ABGR32.alpha(baseColors[index]) != 0) {
                int source = FastColor.ABGR32.transparent(baseColors[index]);
                replacements.put(source, frameColors[index]);
                if (encodePaletteIndex) paletteIndices.put(source, index);
            }
        }

        return color -> {
            int alpha = FastColor.ABGR32.alpha(color);
            if (alpha == 0) return color;

            int key = FastColor.ABGR32.transparent(color);
            // For a color missing from the palette the default is opaque(key), so stripping its
            // alpha again gives the pixel's own RGB back unchanged.
            int replacement = replacements.getOrDefault(key, FastColor.ABGR32.opaque(key));
            if (!encodePaletteIndex) {
                return FastColor.ABGR32.color(alpha, FastColor.ABGR32.transparent(replacement));
            }

            Integer paletteIndex = paletteIndices.get(key);
            if (paletteIndex == null) {
                return FastColor.ABGR32.color(alpha, FastColor.ABGR32.transparent(replacement));
            }
            // Example: a pixel matching palette entry 5 gets alpha 197, replacing its own alpha
            // with the index marker.
            return FastColor.ABGR32.color(PALETTE_INDEX_ALPHA_BASE + paletteIndex, FastColor.ABGR32.transparent(replacement));
        };
    }

    /**
     * Skips entries whose base or glow color is transparent, or whose strength level is 0. Without
     * a strength image every glowing entry gets level 15. The level is stored as alpha level * 17,
     * so 15 gives 255 and 1 gives 17.
     */
    private static IntUnaryOperator glowLevelMap(int[] baseColors, int[] glowColors, int[] strengthColors) {
        Map<Integer, Integer> replacements = new HashMap<>(baseColors.length);
        for (int index = 0; index < baseColors.length; index++) {
            if (FastColor.ABGR32.alpha(baseColors[index]) == 0
                    || FastColor.ABGR32.alpha(glowColors[index]) == 0) {
                continue;
            }

            int key = FastColor.ABGR32.transparent(baseColors[index]);
            int level = strengthColors == null ? 15 : glowLevel(strengthColors[index]);
            if (level == 0) continue;
            replacements.put(key, FastColor.ABGR32.color(level * 17, FastColor.ABGR32.transparent(glowColors[index])));
        }

        return color -> {
            int alpha = FastColor.ABGR32.alpha(color);
            if (alpha == 0) return color;
            Integer replacement = replacements.get(FastColor.ABGR32.transparent(color));
            // Visible pixels whose color has no glowing entry become fully transparent, so only
            // glowing areas survive in the level sprite.
            if (replacement == null) return 0;
            return FastColor.ABGR32.color(FastColor.ABGR32.alpha(replacement), FastColor.ABGR32.transparent(replacement));
        };
    }

    /**
     * Averages red, green and blue, then scales 0..255 to 0..15 rounding to nearest; example gray
     * 128 gives (1920 + 127) / 255 = 8.
     */
    private static int glowLevel(int strengthColor) {
        int brightness = (FastColor.ABGR32.red(strengthColor)
                + FastColor.ABGR32.green(strengthColor)
                + FastColor.ABGR32.blue(strengthColor)) / 3;
        return Math.max(0, Math.min(15, (brightness * 15 + 127) / 255));
    }

    /**
     * Unlike glowLevelMap, entries with level 0 stay in the map; scaleGlowColor turns them into
     * fully transparent black, which matches what unmapped pixels get.
     */
    private static IntUnaryOperator glowMaskMap(int[] baseColors, int[] glowColors, int[] strengthColors) {
        Map<Integer, Integer> replacements = new HashMap<>(baseColors.length);
        for (int index = 0; index < baseColors.length; index++) {
            if (FastColor.ABGR32.alpha(baseColors[index]) == 0
                    || FastColor.ABGR32.alpha(glowColors[index]) == 0) {
                continue;
            }

            int level = strengthColors == null ? 15 : glowLevel(strengthColors[index]);
            replacements.put(FastColor.ABGR32.transparent(baseColors[index]), scaleGlowColor(glowColors[index], level));
        }

        return color -> {
            if (FastColor.ABGR32.alpha(color) == 0) return color;
            return replacements.getOrDefault(FastColor.ABGR32.transparent(color), 0);
        };
    }

    /**
     * Color channels are scaled by level / 15 with truncation, so a red of 200 at level 8 becomes
     * 1600 / 15 = 106. Alpha is 255 at any level above 0.
     */
    private static int scaleGlowColor(int glowColor, int strengthLevel) {
        return FastColor.ABGR32.color(
                strengthLevel == 0 ? 0 : 255,
                FastColor.ABGR32.blue(glowColor) * strengthLevel / 15,
                FastColor.ABGR32.green(glowColor) * strengthLevel / 15,
                FastColor.ABGR32.red(glowColor) * strengthLevel / 15);
    }

    /**
     * Plain substring tests, so any path containing _handle or _head anywhere matches.
     */
    private static boolean isHandleOrHead(ResourceLocation id) {
        String path = id.getPath();
        return path.contains("_handle") || path.contains("_head");
    }

    private static boolean isHandle(ResourceLocation id) {
        return id.getPath().contains("_handle");
    }

    /**
     * Arrays are indexed [frame][index]; glow and strength are null when absent, and colors has
     * one entry per palette column.
     */
    private record Animation(int[][] colors, int[][] glow, int[][] strength, int frameTime, ResourceMetadata metadata) {}

    /**
     * The glow flag is part of the key, so the same palette loaded with and without glow gets
     * separate lookup blocks.
     */
    private record AnimationKey(ResourceLocation paletteId, boolean loadGlow) {}

    /**
     * Both values are 1-based lookup indices, or 0 for no animation.
     */
    private record MaterialAnimationIndices(int normal, int handle) {}

    private record LookupState(Map<ResourceLocation, MaterialAnimationIndices> materialIndices,
                               int width,
                               int height,
                               int paletteSize,
                               int rowsPerMaterial) {
        /**
         * All zero sizes make hasLookup false and give every material index 0.
         */
        private static final LookupState EMPTY = new LookupState(Map.of(), 0, 0, 0, 0);
    }

    /**
     * The output is the source height times the number of maps, with each map producing one frame
     * stacked below the previous one. output is set to null once SpriteContents has it, so the
     * finally block closes the image only when building failed. On failure it logs and returns
     * null.
     */
    private record AnimatedMappedSupplier(ResourceLocation sprite,
                                          Resource source,
                                          List<IntUnaryOperator> maps,
                                          ResourceMetadata metadata) implements SpriteSource.SpriteSupplier {
        @Override
        public SpriteContents apply(SpriteResourceLoader spriteResourceLoader) {
            NativeImage output = null;
            try (InputStream stream = source.open(); NativeImage input = NativeImage.read(stream)) {
                int width = input.getWidth();
                int height = input.getHeight();
                output = new NativeImage(width, height * maps.size(), false);
                for (int frame = 0; frame < maps.size(); frame++) {
                    IntUnaryOperator map = maps.get(frame);
                    int frameY = frame * height;
                    for (int y = 0; y < height; y++) {
                        for (int x = 0; x < width; x++) {
                            output.setPixelRGBA(x, frameY + y, map.applyAsInt(input.getPixelRGBA(x, y)));
                        }
                    }
                }
                SpriteContents contents = new SpriteContents(sprite, new FrameSize(width, height), output, metadata);
                output = null;
                return contents;
            } catch (Exception exception) {
                LOGGER.error("Failed to create animated recolored sprite {}", sprite, exception);
                return null;
            } finally {
                if (output != null) output.close();
            }
        }
    }

    /**
     * Each animation fills one block of rowsPerMaterial rows: a metadata pixel, then paletteSize
     * rows each of colors, glow colors and strength colors, with one column per frame.
     */
    private record LookupSupplier(ResourceLocation sprite,
                                  List<Animation> animations,
                                  int width,
                                  int height,
                                  int paletteSize,
                                  int rowsPerMaterial) implements SpriteSource.SpriteSupplier {
        @Override
        public SpriteContents apply(SpriteResourceLoader spriteResourceLoader) {
            NativeImage output = null;
            try {
                output = new NativeImage(width, height, false);
                for (int material = 0; material < animations.size(); material++) {
                    Animation animation = animations.get(material);
                    // The block starts at the animation's list position, which is its lookup index
                    // minus one.
                    int base = material * rowsPerMaterial;
                    int metadataFlags = animation.glow == null ? 0 : 1;
                    // FastColor.ABGR32.color takes alpha, blue, green, red: blue holds the flags
                    // (1 when a glow palette exists), green the frame time, and red the frame
                    // count capped at 255.
                    output.setPixelRGBA(0, base, FastColor.ABGR32.color(
                            255,
                            metadataFlags,
                            animation.frameTime,
                            Math.min(255, animation.colors.length)));

                    for (int frame = 0; frame < animation.colors.length; frame++) {
                        for (int index = 0; index < paletteSize; index++) {
                            output.setPixelRGBA(frame, base + LOOKUP_META_ROWS + index, animation.colors[frame][index]);
                            int glowColor = animation.glow != null ? animation.glow[frame][index] : 0;
                            output.setPixelRGBA(frame, base + LOOKUP_META_ROWS + paletteSize + index, glowColor);
                            int strengthColor = 0;
                            if (FastColor.ABGR32.alpha(glowColor) != 0) {
                                // Where glow is visible but no strength image exists, white is
                                // written, which glowLevel reads as level 15; transparent glow
                                // entries get strength 0.
                                strengthColor = animation.strength == null
                                        ? FastColor.ABGR32.color(255, 255, 255, 255)
                                        : animation.strength[frame][index];
                            }
                            output.setPixelRGBA(frame, base + LOOKUP_META_ROWS + paletteSize * 2 + index, strengthColor);
                        }
                    }
                }
                // Empty metadata keeps the atlas from treating the stacked columns and rows as
                // animation frames.
                SpriteContents contents = new SpriteContents(sprite, new FrameSize(width, height), output, ResourceMetadata.EMPTY);
                output = null;
                return contents;
            } catch (Exception exception) {
                LOGGER.error("Failed to create animated tool palette lookup {}", sprite, exception);
                return null;
            } finally {
                if (output != null) output.close();
            }
        }
    }
}
