package jf.crimson.melded.tool;

/** A tool type's base stats. */
public record ToolDefinition(
        double miningSpeed,
        double attackDamage,
        double attackSpeed,
        int enchantability,
        double enchantEffectiveness
) {
}
