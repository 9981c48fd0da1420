// Stand-in for Minecraft 1.21.1 (host); only what melded calls.
package net.minecraft.world.entity.ai.attributes;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public class AttributeInstance {
    private final Map<ResourceLocation, AttributeModifier> modifiers = new LinkedHashMap<>();
    private final double baseValue;

    public AttributeInstance(Holder<Attribute> attribute) {
        baseValue = attribute.value().getDefaultValue();
    }

    public AttributeModifier getModifier(ResourceLocation id) {
        return modifiers.get(id);
    }

    public void addTransientModifier(AttributeModifier modifier) {
        if (modifiers.putIfAbsent(modifier.id(), modifier) != null) {
            throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        }
    }

    public void removeModifier(ResourceLocation id) {
        modifiers.remove(id);
    }

    /** (base + added values) * (1 + base multipliers) * each (1 + total multiplier), with extra modifiers too. */
    public double getValue(List<AttributeModifier> extra) {
        List<AttributeModifier> all = new ArrayList<>(modifiers.values());
        all.addAll(extra);
        double added = baseValue;
        double baseFactor = 1.0D;
        double totalFactor = 1.0D;
        for (AttributeModifier modifier : all) {
            switch (modifier.operation()) {
                case ADD_VALUE -> added += modifier.amount();
                case ADD_MULTIPLIED_BASE -> baseFactor += modifier.amount();
                case ADD_MULTIPLIED_TOTAL -> totalFactor *= 1.0D + modifier.amount();
            }
        }
        // No clamping here, as the attribute has no bounds; the game clamps the result to a ranged
        // attribute's limits.
        return added * baseFactor * totalFactor;
    }
}
