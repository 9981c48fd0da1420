// Stand-in for FML (host); only what melded calls.
package net.neoforged.fml;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public final class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Map<String, ModContainer> mods = new HashMap<>();

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return mods.containsKey(modId);
    }

    /**
     * FML's ModList has no add or clear, and its loader fills it.
     */
    public ModContainer add(String modId) {
        return mods.computeIfAbsent(modId, ModContainer::new);
    }

    public Optional<ModContainer> getModContainerById(String modId) {
        return Optional.ofNullable(mods.get(modId));
    }

    public void clear() {
        mods.clear();
    }
}
