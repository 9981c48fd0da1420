// Stand-in for NeoForge 21.1 (host); only what melded calls.
package net.neoforged.neoforge.common;

import java.util.HashMap;
import java.util.Map;

public final class ItemAbility {
    /**
     * Plain HashMap; NeoForge keeps these in a concurrent map.
     */
    private static final Map<String, ItemAbility> ABILITIES = new HashMap<>();
    private final String name;

    private ItemAbility(String name) {
        this.name = name;
    }

    public static ItemAbility get(String name) {
        return ABILITIES.computeIfAbsent(name, ItemAbility::new);
    }

    public String name() {
        return name;
    }

    @Override
    public String toString() {
        return "ItemAbility[" + name + "]";
    }
}
