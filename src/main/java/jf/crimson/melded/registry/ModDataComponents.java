/*
 * Registers the item data component types the tool items carry. Each is built through register,
 * which applies a builder function to a fresh builder when the deferred register resolves the
 * entry. The modifier data, stats and stats generation counter are given only network codecs, so
 * they are synced to clients but not saved with the stack. The three material ids get both a
 * persistent and a network codec through material.
 */
package jf.crimson.melded.registry;

import java.util.function.UnaryOperator;

import jf.crimson.melded.modifier.data.ToolModifierData;
import jf.crimson.melded.tool.stats.ToolStats;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModDataComponents {
    public static final DeferredRegister<DataComponentType<?>> DATA_COMPONENTS =
            DeferredRegister.create(Registries.DATA_COMPONENT_TYPE, "melded");

    public static final DeferredHolder<DataComponentType<?>, DataComponentType<ToolModifierData>> TOOL_MODIFIERS =
            register("tool_modifiers", builder -> builder.networkSynchronized(ToolModifierData.STREAM_CODEC));
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<ToolStats>> TOOL_STATS =
            register("tool_stats", builder -> builder.networkSynchronized(ToolStats.STREAM_CODEC));
    /**
     * The generation counter is an Integer sent as a plain VarInt, with no persistent codec.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> TOOL_STATS_GENERATION = register(
            "tool_stats_generation", builder -> builder.networkSynchronized(StreamCodec.of(FriendlyByteBuf::writeVarInt, FriendlyByteBuf::readVarInt)));
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<ResourceLocation>> HEAD_MATERIAL = register("head_material", ModDataComponents::material);
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<ResourceLocation>> HANDLE_MATERIAL = register("handle_material", ModDataComponents::material);
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<ResourceLocation>> SPECIAL_MATERIAL = register("special_material", ModDataComponents::material);

    private ModDataComponents() {
    }

    /** A material id is saved with the stack and sent to clients; the rest is recalculated from the materials. */
    private static DataComponentType.Builder<ResourceLocation> material(DataComponentType.Builder<ResourceLocation> builder) {
        return builder.persistent(ResourceLocation.CODEC).networkSynchronized(ResourceLocation.STREAM_CODEC);
    }

    private static <T> DeferredHolder<DataComponentType<?>, DataComponentType<T>> register(String name,
            UnaryOperator<DataComponentType.Builder<T>> codecs) {
        // The builder is created and built inside the supplier, so each type is made when the
        // register resolves it, not when the class loads.
        return DATA_COMPONENTS.register(name, () -> codecs.apply(DataComponentType.<T>builder()).build());
    }
}
