package jf.crimson.melded.tool;

/** A tool type's base stats and how many head, special and handle materials it takes. */
public record ToolDefinition(
        double miningSpeed,
        double attackDamage,
        double attackSpeed,
        int enchantability,
        double enchantEffectiveness,
        int headCount,
        int specialCount,
        int handleCount
) {
}
