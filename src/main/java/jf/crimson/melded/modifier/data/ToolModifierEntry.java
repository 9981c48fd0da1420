/*
 * One special modifier id with its summed level.
 */
package jf.crimson.melded.modifier.data;

import net.minecraft.resources.ResourceLocation;

public record ToolModifierEntry(ResourceLocation id, int level) {
}
