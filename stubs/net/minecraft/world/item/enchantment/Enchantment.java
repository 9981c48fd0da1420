// Stand-in for Minecraft 1.21.1 (host); only what melded calls.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;

public class Enchantment {
    private final Component description;

    public Enchantment(Component description) {
        this.description = description;
    }

    public Component description() {
        return description;
    }

    /** The name and level as the game's tooltip shows them, e.g. "Sharpness III". */
    public static Component getFullname(Holder<Enchantment> enchantment, int level) {
        return Component.literal(enchantment.value().description().getString() + " "
                + Component.translatable("enchantment.level." + level).getString());
    }
}
