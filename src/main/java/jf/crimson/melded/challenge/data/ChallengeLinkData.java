/*
 * Holds one link as two plain strings, from and to, unchecked.
 */
package jf.crimson.melded.challenge.data;

public record ChallengeLinkData(String from, String to) {
}
