/*
 * Holds a tier number and a tool type that may be null.
 */
package jf.crimson.melded.challenge.data;

import jf.crimson.melded.tool.MeldedToolType;

import org.jetbrains.annotations.Nullable;

public record HaveTierChallengeData(int tier, @Nullable MeldedToolType toolType) {
}
