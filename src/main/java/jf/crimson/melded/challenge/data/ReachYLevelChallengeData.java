package jf.crimson.melded.challenge.data;

/**
 * direction is "above" or "below".
 */
public record ReachYLevelChallengeData(int y, String direction) {
}
