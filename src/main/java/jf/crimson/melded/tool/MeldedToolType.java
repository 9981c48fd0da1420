/*
 * Lists the eight melded tool kinds, each with a fixed id in the melded namespace, and maps a
 * stack back to its kind by testing it against the registered item for each kind in declaration
 * order. Each kind also hands out stat hooks. All kinds currently share one instance whose
 * defaults return the calculated stats unchanged and do nothing afterwards.
 */
package jf.crimson.melded.tool;

import java.util.Locale;

import jf.crimson.melded.material.ToolMaterialDefinition;
import jf.crimson.melded.modifier.data.ToolModifierData;
import jf.crimson.melded.registry.ModItems;
import jf.crimson.melded.tool.stats.ToolStats;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public enum MeldedToolType {
    SWORD, SPEAR, PICKAXE, AXE, SHOVEL, MATTOCK, TROWEL, HOE;

    /** No type changes its stats yet, so every type shares the plain hooks. */
    private static final Extension PLAIN = new Extension() {
    };

    /**
     * Lower-cased with Locale.ROOT so that MATTOCK becomes melded:mattock whatever the default
     * locale is.
     */
    private final ResourceLocation id = ResourceLocation.fromNamespaceAndPath("melded", name().toLowerCase(Locale.ROOT));

    public ResourceLocation id() {
        return id;
    }

    public Extension extension() {
        return PLAIN;
    }

    /** The type of a melded tool item, or null for any other stack. */
    public static @Nullable MeldedToolType fromStack(ItemStack stack) {
        for (MeldedToolType type : values()) {
            var item = ModItems.TOOLS.get(type);
            // A holder that isn't bound yet is skipped rather than read, so a stack checked before
            // the items are registered gets null.
            if (item.isBound() && stack.is(item.get())) {
                return type;
            }
        }
        return null;
    }

    /** Per-type hooks run by ToolStatsRefresh. */
    public interface Extension {
        /**
         * Gets the same inputs the calculator used plus its result; returning stats as given keeps
         * the calculated values.
         */
        default ToolStats modifyCalculatedStats(ItemStack stack, ToolDefinition definition, ToolMaterialDefinition head,
                                                ToolMaterialDefinition handle, @Nullable ToolMaterialDefinition special,
                                                ToolModifierData modifiers, ToolStats stats) {
            return stats;
        }

        default void afterStatsApplied(ItemStack stack, ToolStats stats, ToolModifierData modifiers) {
        }
    }
}
