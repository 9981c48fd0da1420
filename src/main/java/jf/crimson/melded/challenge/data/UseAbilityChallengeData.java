package jf.crimson.melded.challenge.data;

import jf.crimson.melded.tool.MeldedToolType;

/**
 * ability is "strip", "till", "path" or "wax".
 */
public record UseAbilityChallengeData(int count, int minimumTier, MeldedToolType toolType, String ability) {
}
