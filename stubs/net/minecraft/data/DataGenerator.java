// Stand-in for Minecraft 1.21.1 (host); only what melded calls.
package net.minecraft.data;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class DataGenerator {
    private final Path outputFolder;
    private final List<DataProvider> providers = new ArrayList<>();

    public DataGenerator(Path outputFolder) {
        this.outputFolder = outputFolder;
    }

    public PackOutput getPackOutput() {
        return new PackOutput(outputFolder);
    }

    public <T extends DataProvider> T addProvider(boolean run, T provider) {
        if (run) {
            providers.add(provider);
        }
        return provider;
    }

    public void run() {
        // Runs each provider in turn, skipping the game's hash cache.
        providers.forEach(provider -> provider.run(CachedOutput.NO_CACHE).join());
    }
}
