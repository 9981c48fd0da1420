/*
 * Stats a material gives as a handle, scaling or shifting the tool's stats.
 */
package jf.crimson.melded.material;

public record MaterialHandleStats(
        double durabilityMultiplier,
        int enchantabilityModifier,
        double reachModifier,
        double attackSpeedModifier,
        double miningSpeedMultiplier
) {
}
