/*
 * Turns a modular_tool model JSON into a per-stack tool model in three stages. First, read
 * collects six part textures, with the held ones falling back to the item ones. Next, bake builds
 * part, special-variant and glow models for each material in ToolMaterialRenderRegistry, plus an
 * uncoloured fallback set; these point at sprites generated per material. Finally, at render time
 * ToolOverrides reads a stack's head, handle and special materials, composes an item and a held
 * CompositeToolPartModel, and caches the result per material triple. Materials absent from the
 * registry at bake time draw with the fallback set.
 */
package jf.crimson.melded.client.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.mojang.logging.LogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import jf.crimson.melded.client.material.AnimatedToolMaterialSprites;
import jf.crimson.melded.client.material.ToolMaterialRenderInfo;
import jf.crimson.melded.client.material.ToolMaterialRenderRegistry;
import jf.crimson.melded.client.material.ToolMaterialSpriteSource;
import jf.crimson.melded.item.ModularToolMaterials;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.texture.atlas.SpriteSource;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.Material;
import net.minecraft.client.resources.model.ModelBaker;
import net.minecraft.client.resources.model.ModelState;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.RenderTypeGroup;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.model.IModelBuilder;
import net.neoforged.neoforge.client.model.geometry.IGeometryBakingContext;
import net.neoforged.neoforge.client.model.geometry.IGeometryLoader;
import net.neoforged.neoforge.client.model.geometry.IUnbakedGeometry;
import net.neoforged.neoforge.client.model.geometry.UnbakedGeometryHelper;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/**
 * The melded:modular_tool model loader. A model names its part textures with the six *_texture
 * keys (the held ones default to the item ones); baking builds a ToolMaterialModels per material
 * from the sprites ToolMaterialSpriteSource generated, and each stack resolves to a
 * ContextualToolModel of its head, handle and special materials.
 */
@EventBusSubscriber(modid = "melded", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ModularToolModelLoader implements IGeometryLoader<ModularToolModelLoader.Geometry>
{
	public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("melded", "modular_tool");
	private static final Logger LOGGER = LogUtils.getLogger();

	@SubscribeEvent
	public static void register(ModelEvent.RegisterGeometryLoaders event)
	{
		// A model JSON uses this loader by naming melded:modular_tool as its loader.
		event.register(ID, new ModularToolModelLoader());
	}

	@Override
	public Geometry read(JsonObject json, JsonDeserializationContext context)
	{
		// The three item textures are required. texture throws JsonParseException when one is
		// absent, which fails this model's load.
		ResourceLocation handle = texture(json, "handle_texture", null);
		ResourceLocation head = texture(json, "head_texture", null);
		ResourceLocation special = texture(json, "special_texture", null);
		// The held textures default to the item ones, so a model with only the three item keys
		// uses the same sprites in hand.
		return new Geometry(handle, head, special, texture(json, "held_handle_texture", handle),
			texture(json, "held_head_texture", head), texture(json, "held_special_texture", special));
	}

	/**
	 * Passing a null fallback marks the key as required. A present value must be a string that
	 * ResourceLocation.parse accepts, or parsing throws.
	 */
	private static ResourceLocation texture(JsonObject json, String key, @Nullable ResourceLocation fallback)
	{
		if (!json.has(key))
		{
			if (fallback == null)
			{
				throw new JsonParseException("Modular tool model is missing " + key);
			}
			return fallback;
		}
		return ResourceLocation.parse(json.get(key).getAsString());
	}

	public record Geometry(ResourceLocation handle, ResourceLocation head, ResourceLocation special,
		ResourceLocation heldHandle, ResourceLocation heldHead, ResourceLocation heldSpecial) implements IUnbakedGeometry<Geometry>
	{
		/**
		 * Uses the client resource manager to probe for special variants and glow palettes, then
		 * bakes one ToolMaterialModels per registered material. It returns a model with no quads,
		 * using the head sprite, that carries the context's transforms and the ToolOverrides.
		 */
		@Override
		public BakedModel bake(IGeometryBakingContext context, ModelBaker baker, Function<Material, TextureAtlasSprite> spriteGetter,
			ModelState modelState, ItemOverrides overrides)
		{
			ResourceManager resourceManager = Minecraft.getInstance().getResourceManager();
			Parts parts = new Parts(context, spriteGetter, modelState, resourceManager);
			Map<ResourceLocation, ToolMaterialModels> materials = new HashMap<>();
			for (Map.Entry<ResourceLocation, ToolMaterialRenderInfo> material : ToolMaterialRenderRegistry.materials().entrySet())
			{
				// A material whose sprites or palette fail is logged and dropped. Its stacks then
				// draw with the fallback set instead of failing the whole model.
				try
				{
					materials.put(material.getKey(), bakeMaterial(parts, material.getKey(), material.getValue().palette()));
				}
				catch (Exception exception)
				{
					LOGGER.error("Failed to bake modular tool models for material {}", material.getKey(), exception);
				}
			}
			// Stacks without a known material are drawn with the uncoloured part textures.
			ToolMaterialModels fallback = bakeMaterial(parts, null, null);
			// This top-level model draws nothing itself; withQuads is false. ToolOverrides swaps
			// in the composed model for every stack, and the head sprite here serves only as the
			// particle icon.
			return parts.model(this.head, new ToolOverrides(Map.copyOf(materials), fallback), false);
		}

		private ToolMaterialModels bakeMaterial(Parts parts, @Nullable ResourceLocation materialId, @Nullable ResourceLocation palette)
		{
			// A null material gives an empty suffix, so the fallback uses the base textures.
			// Otherwise the suffix is "_" plus the material suffix. If that were "iron",
			// melded:item/pickaxe_head would become melded:item/pickaxe_head_iron.
			String suffix = materialId == null ? "" : "_" + ToolMaterialSpriteSource.getMaterialSuffix(materialId);
			String glow = null;
			if (palette != null)
			{
				// Only the first glow level is used. Levels [3, 7] with suffix _iron give
				// _iron_glow_3. With no levels, or no palette, glow stays null and every glow
				// model below is null.
				int[] levels = ToolMaterialSpriteSource.getGlowStrengthLevels(parts.resourceManager(), palette);
				glow = levels.length > 0 ? suffix + "_glow_" + levels[0] : null;
			}
			return new ToolMaterialModels(
				parts.part(this.handle, suffix), parts.part(this.head, suffix), parts.part(this.special, suffix),
				parts.special(this.handle, suffix), parts.special(this.head, suffix),
				parts.part(this.heldHandle, suffix), parts.part(this.heldHead, suffix), parts.part(this.heldSpecial, suffix),
				parts.special(this.heldHandle, suffix), parts.special(this.heldHead, suffix),
				parts.part(this.handle, glow), parts.part(this.head, glow), parts.part(this.special, glow),
				parts.special(this.handle, glow), parts.special(this.head, glow),
				parts.part(this.heldHandle, glow), parts.part(this.heldHead, glow), parts.part(this.heldSpecial, glow),
				parts.special(this.heldHandle, glow), parts.special(this.heldHead, glow),
				materialId == null ? 0 : AnimatedToolMaterialSprites.animationIndex(materialId, false),
				materialId == null ? 0 : AnimatedToolMaterialSprites.animationIndex(materialId, true));
		}
	}

	/**
	 * Bundles the baking inputs so every part model is built with the same context flags,
	 * transforms, sprite getter and model state.
	 */
	private record Parts(IGeometryBakingContext context, Function<Material, TextureAtlasSprite> spriteGetter,
		ModelState modelState, ResourceManager resourceManager)
	{
		/**
		 * The part model of texture + suffix (the generated sprite); null when the suffix is null.
		 */
		@Nullable
		BakedModel part(ResourceLocation texture, @Nullable String suffix)
		{
			return suffix == null ? null : model(texture.withSuffix(suffix), ItemOverrides.EMPTY, true);
		}

		/**
		 * The optional "_special" variant, drawn in place of a handle or head while a special part
		 * is fitted; null when the base variant texture does not exist.
		 */
		@Nullable
		BakedModel special(ResourceLocation texture, @Nullable String suffix)
		{
			ResourceLocation variant = texture.withSuffix("_special");
			// Probes the uncoloured variant file. For example, melded:item/pickaxe_head_special is
			// looked up as melded:textures/item/pickaxe_head_special.png. When it exists, part
			// then asks for the material-suffixed sprite of that variant.
			if (this.resourceManager.getResource(SpriteSource.TEXTURE_ID_CONVERTER.idToFile(variant)).isEmpty())
			{
				return null;
			}
			return part(variant, suffix);
		}

		BakedModel model(ResourceLocation spriteId, ItemOverrides overrides, boolean withQuads)
		{
			// Every sprite is looked up on the blocks atlas, where the generated material sprites
			// are placed.
			TextureAtlasSprite sprite = this.spriteGetter.apply(new Material(TextureAtlas.LOCATION_BLOCKS, spriteId));
			IModelBuilder<?> builder = IModelBuilder.of(this.context.useAmbientOcclusion(), this.context.useBlockLight(),
				this.context.isGui3d(), this.context.getTransforms(), overrides, sprite, RenderTypeGroup.EMPTY);
			if (withQuads)
			{
				// Builds extruded item geometry from the sprite's pixels on layer 0 and bakes it
				// with the model state. Each face is added unculled.
				UnbakedGeometryHelper.bakeElements(UnbakedGeometryHelper.createUnbakedItemElements(0, sprite),
					material -> sprite, this.modelState).forEach(builder::addUnculledFace);
			}
			return builder.build();
		}
	}

	/**
	 * Holds the per-material model sets and the fallback, and caches one composed model per head,
	 * handle and special triple. Each bake creates a new ToolOverrides, so each bake starts with
	 * an empty cache.
	 */
	private static final class ToolOverrides extends ItemOverrides
	{
		private final Map<ResourceLocation, ToolMaterialModels> materials;
		private final ToolMaterialModels fallback;
		/**
		 * The concurrent map lets resolve add entries without external locking. computeIfAbsent
		 * composes each distinct triple once.
		 */
		private final Map<StackMaterials, BakedModel> resolved = new ConcurrentHashMap<>();

		private ToolOverrides(Map<ResourceLocation, ToolMaterialModels> materials, ToolMaterialModels fallback)
		{
			this.materials = materials;
			this.fallback = fallback;
		}

		@Override
		public BakedModel resolve(BakedModel model, ItemStack stack, @Nullable ClientLevel level, @Nullable LivingEntity entity, int seed)
		{
			// Null ids are allowed in the key. A null head or handle later resolves to the
			// fallback set in models.
			StackMaterials key = new StackMaterials(ModularToolMaterials.getHead(stack), ModularToolMaterials.getHandle(stack),
				ModularToolMaterials.getSpecial(stack));
			// The unpopulated top-level model carries the transforms every pass applies.
			return this.resolved.computeIfAbsent(key, ignored -> compose(model, key));
		}

		private BakedModel compose(BakedModel transformSource, StackMaterials key)
		{
			// Head parts come from the head material's set and handle parts from the handle
			// material's set. A stack with an iron head and a wooden handle therefore mixes two
			// sets.
			ToolMaterialModels head = models(key.head());
			ToolMaterialModels handle = models(key.handle());
			ToolMaterialModels special = key.special() == null ? null : models(key.special());
			// A special part counts as fitted whenever the stack names a special material. An
			// unknown special id still counts and draws the fallback special part.
			boolean fitted = special != null;
			// With nothing fitted, the special index is 0 and null is passed for the special and
			// special-glow models.
			int specialIndex = fitted ? special.animationIndex() : 0;
			CompositeToolPartModel item = composite(transformSource, fitted,
				handle.handle(), handle.handleSpecial(), handle.handleGlow(), handle.handleSpecialGlow(),
				head.head(), head.headSpecial(), head.headGlow(), head.headSpecialGlow(),
				fitted ? special.special() : null, fitted ? special.specialGlow() : null,
				handle.handleAnimationIndex(), head.animationIndex(), specialIndex);
			// The held composite makes the same choices with the held models, and it uses the same
			// animation indices as the item composite.
			CompositeToolPartModel held = composite(transformSource, fitted,
				handle.heldHandle(), handle.heldHandleSpecial(), handle.heldHandleGlow(), handle.heldHandleSpecialGlow(),
				head.heldHead(), head.heldHeadSpecial(), head.heldHeadGlow(), head.heldHeadSpecialGlow(),
				fitted ? special.heldSpecial() : null, fitted ? special.heldSpecialGlow() : null,
				handle.handleAnimationIndex(), head.animationIndex(), specialIndex);
			// ContextualToolModel receives both composites so the display context can pick between
			// them after override resolution.
			return new ContextualToolModel(item, held);
		}

		private ToolMaterialModels models(@Nullable ResourceLocation materialId)
		{
			// Unknown ids fall back too, so a material that was not baked draws uncoloured.
			return materialId == null ? this.fallback : this.materials.getOrDefault(materialId, this.fallback);
		}

		private static CompositeToolPartModel composite(BakedModel transformSource, boolean fitted,
			BakedModel handle, @Nullable BakedModel handleSpecial, @Nullable BakedModel handleGlow, @Nullable BakedModel handleSpecialGlow,
			BakedModel head, @Nullable BakedModel headSpecial, @Nullable BakedModel headGlow, @Nullable BakedModel headSpecialGlow,
			@Nullable BakedModel special, @Nullable BakedModel specialGlow, int handleIndex, int headIndex, int specialIndex)
		{
			// A _special variant replaces the base part only when a special part is fitted and
			// that variant exists. A fitted special with a handle variant but no head variant
			// swaps the handle and keeps the normal head. The glow model follows the same swap.
			boolean specialHandle = fitted && handleSpecial != null;
			boolean specialHead = fitted && headSpecial != null;
			return new CompositeToolPartModel(specialHandle ? handleSpecial : handle, specialHead ? headSpecial : head, special,
				specialHandle ? handleSpecialGlow : handleGlow, specialHead ? headSpecialGlow : headGlow, specialGlow,
				handleIndex, headIndex, specialIndex, transformSource);
		}
	}

	/**
	 * This is the cache key. Record equality compares all three ids, including nulls.
	 */
	private record StackMaterials(@Nullable ResourceLocation head, @Nullable ResourceLocation handle, @Nullable ResourceLocation special)
	{
	}
}
