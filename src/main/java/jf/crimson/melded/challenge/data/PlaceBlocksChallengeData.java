/*
 * Parameters for a block-placing challenge: count, minimum tier, trowel flag.
 */
package jf.crimson.melded.challenge.data;

public record PlaceBlocksChallengeData(int count, int minimumTier, boolean withTrowel) {
}
