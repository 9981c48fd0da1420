// Stand-in for Minecraft 1.21.1 (host); only what melded calls.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;

/** Pack folders, each holding data/ or assets/ with namespace folders; a later pack wins. */
public class ResourceManager implements ResourceProvider {
    private final PackType type;
    private final List<Path> packs;

    public ResourceManager(PackType type, List<Path> packs) {
        this.type = type;
        this.packs = List.copyOf(packs);
    }

    @Override
    public Optional<Resource> getResource(ResourceLocation location) {
        for (int i = packs.size() - 1; i >= 0; i--) {
            // Each pack is read only as a plain folder, unlike the game, which also reads packs
            // from zip files.
            Path file = packs.get(i).resolve(type.getDirectory()).resolve(location.getNamespace()).resolve(location.getPath());
            if (Files.isRegularFile(file)) {
                return Optional.of(new Resource(file));
            }
        }
        return Optional.empty();
    }

    public Map<ResourceLocation, Resource> listResources(String path, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, Resource> result = new TreeMap<>();
        for (Path pack : packs) {
            try (Stream<Path> namespaces = Files.list(pack.resolve(type.getDirectory()))) {
                for (Path namespace : namespaces.toList()) {
                    Path folder = namespace.resolve(path);
                    try (Stream<Path> files = Files.isDirectory(folder) ? Files.walk(folder) : Stream.empty()) {
                        for (Path file : files.filter(Files::isRegularFile).toList()) {
                            ResourceLocation location = ResourceLocation.tryParse(namespace.getFileName() + ":"
                                    + namespace.relativize(file).toString().replace('\\', '/'));
                            if (location != null && filter.test(location)) {
                                result.put(location, new Resource(file));
                            }
                        }
                    }
                }
            } catch (NoSuchFileException ignored) {
            } catch (IOException exception) {
                throw new UncheckedIOException(exception);
            }
        }
        return result;
    }
}
