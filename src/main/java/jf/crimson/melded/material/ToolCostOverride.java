package jf.crimson.melded.material;

import org.jetbrains.annotations.Nullable;

/** Part counts a material replaces for one tool; null keeps the tool definition's count. */
public record ToolCostOverride(@Nullable Integer head, @Nullable Integer special, @Nullable Integer handle) {
}
