/*
 * Stats a material gives as a tool head, from durability to crit.
 */
package jf.crimson.melded.material;

public record MaterialHeadStats(int durability, int miningLevel, double attackDamageModifier, double critChanceModifier) {
}
