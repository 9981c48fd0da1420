/*
 * Holds a melded tool's computed stats as an immutable record, with a network codec and a copy
 * method that changes only enchant effectiveness.
 */
package jf.crimson.melded.tool.stats;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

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
    /** Sent to clients with the stack; not saved, as the server recalculates it from the materials. */
    public static final StreamCodec<FriendlyByteBuf, ToolStats> STREAM_CODEC = StreamCodec.of(
            (buffer, stats) -> {
                // The reader below takes the fields in exactly this order and encoding (VarInt for
                // the three int fields, double for the rest), so a field added or moved here must
                // change there too.
                buffer.writeVarInt(stats.durability());
                buffer.writeDouble(stats.miningSpeed());
                buffer.writeVarInt(stats.miningLevel());
                buffer.writeDouble(stats.attackDamage());
                buffer.writeDouble(stats.attackSpeed());
                buffer.writeDouble(stats.reach());
                buffer.writeDouble(stats.critChance());
                buffer.writeVarInt(stats.enchantability());
                buffer.writeDouble(stats.enchantEffectiveness());
            },
            buffer -> new ToolStats(buffer.readVarInt(), buffer.readDouble(), buffer.readVarInt(), buffer.readDouble(),
                    buffer.readDouble(), buffer.readDouble(), buffer.readDouble(), buffer.readVarInt(), buffer.readDouble()));

    /**
     * Builds a new record, keeping the other eight fields as they are.
     */
    public ToolStats withEnchantEffectiveness(double effectiveness) {
        return new ToolStats(durability, miningSpeed, miningLevel, attackDamage, attackSpeed, reach, critChance,
                enchantability, effectiveness);
    }
}
