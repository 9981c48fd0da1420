package jf.crimson.melded.registry;

import jf.crimson.melded.modifier.data.ToolModifierData;
import jf.crimson.melded.tool.stats.ToolStats;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModDataComponents {
    public static final DeferredRegister<DataComponentType<?>> DATA_COMPONENTS =
            DeferredRegister.create(Registries.DATA_COMPONENT_TYPE, "melded");

    public static final DeferredHolder<DataComponentType<?>, DataComponentType<ToolModifierData>> TOOL_MODIFIERS = register("tool_modifiers");
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<ToolStats>> TOOL_STATS = register("tool_stats");
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> TOOL_STATS_GENERATION = register("tool_stats_generation");
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<ResourceLocation>> HEAD_MATERIAL = register("head_material");
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<ResourceLocation>> HANDLE_MATERIAL = register("handle_material");
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<ResourceLocation>> SPECIAL_MATERIAL = register("special_material");

    private ModDataComponents() {
    }

    private static <T> DeferredHolder<DataComponentType<?>, DataComponentType<T>> register(String name) {
        return DATA_COMPONENTS.register(name, () -> DataComponentType.<T>builder().build());
    }
}
