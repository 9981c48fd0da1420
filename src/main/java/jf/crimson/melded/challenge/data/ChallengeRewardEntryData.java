package jf.crimson.melded.challenge.data;

import jf.crimson.melded.tool.MeldedToolType;

import org.jetbrains.annotations.Nullable;

/**
 * One reward of a node. Exactly one kind is expected to be set; the validator rejects others.
 */
public final class ChallengeRewardEntryData {
    private @Nullable MaterialTier material_tier;
    private @Nullable MeldedToolType tool_unlock;
    private @Nullable String material_unlock;

    public @Nullable MaterialTier materialTier() {
        return this.material_tier;
    }

    public @Nullable MeldedToolType toolUnlock() {
        return this.tool_unlock;
    }

    public @Nullable String materialUnlock() {
        return this.material_unlock;
    }

    /**
     * Unlocks tier 1..5 of one tool type.
     */
    public record MaterialTier(MeldedToolType toolType, int tier) {
    }
}
