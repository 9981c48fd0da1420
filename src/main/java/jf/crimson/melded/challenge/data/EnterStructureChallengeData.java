/*
 * Holds one structure id as a plain string, not checked here.
 */
package jf.crimson.melded.challenge.data;

public record EnterStructureChallengeData(String structureId) {
}
