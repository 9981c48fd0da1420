/*
 * Holds a count, a minimum tier, and a tool type and entity id, both nullable.
 */
package jf.crimson.melded.challenge.data;

import jf.crimson.melded.tool.MeldedToolType;

import org.jetbrains.annotations.Nullable;

public record KillMobsChallengeData(int count, int minimumTier, @Nullable MeldedToolType toolType, @Nullable String entityId) {
}
