/*
 * A usage rule in which a null part or a null tool acts as a wildcard, so a rule with both null
 * matches every tool and every part.
 */
package jf.crimson.melded.material;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

public record MaterialUsageRule(
        @Nullable ToolPartType part,
        @Nullable ResourceLocation tool
) {
    public boolean matches(ResourceLocation toolId, ToolPartType partType) {
        return (part == null || part == partType) && (tool == null || tool.equals(toolId));
    }
}
