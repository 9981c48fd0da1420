/*
 * Holds one biome id as a plain string, not checked here.
 */
package jf.crimson.melded.challenge.data;

public record EnterBiomeChallengeData(String biomeId) {
}
