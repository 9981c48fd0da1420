package jf.crimson.melded.tool.stats;

public record ToolStats(
        int durability,
        double miningSpeed,
        int miningLevel,
        double attackDamage,
        double attackSpeed,
        double reach,
        double critChance,
        int enchantability,
        double enchantEffectiveness
) {
    public ToolStats withEnchantEffectiveness(double effectiveness) {
        return new ToolStats(durability, miningSpeed, miningLevel, attackDamage, attackSpeed, reach, critChance,
                enchantability, effectiveness);
    }
}
