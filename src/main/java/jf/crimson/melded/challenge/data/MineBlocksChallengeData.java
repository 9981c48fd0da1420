package jf.crimson.melded.challenge.data;

import jf.crimson.melded.tool.MeldedToolType;

import org.jetbrains.annotations.Nullable;

/**
 * A null tool type accepts any tool but a hoe (see ChallengeMiningEvents).
 */
public record MineBlocksChallengeData(int count, int minimumTier, @Nullable MeldedToolType toolType) {
}
