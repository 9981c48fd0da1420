/*
 * Holds an item id as a plain string and a count, unchecked.
 */
package jf.crimson.melded.challenge.data;

public record ObtainItemChallengeData(String itemId, int count) {
}
