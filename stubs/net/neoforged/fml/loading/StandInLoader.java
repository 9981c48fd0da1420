// Stand-in for FML (host); only what melded calls.
package net.neoforged.fml.loading;

// Use: StandInLoader.load(Dist.CLIENT or Dist.DEDICATED_SERVER) builds the mod on fresh buses, then
// MinecraftServer server = StandInLoader.startServer(worldFolder, datapackFolders...) loads the data and starts it.

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.DataGenerator;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.ResourceManager;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.RegisterShadersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.data.event.GatherDataEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.RegisterEvent;

/** The mod is the class folders (not jars) holding jf/crimson/melded, also its pack. */
public final class StandInLoader {
    private static IEventBus modBus;
    private static List<Object> mods = List.of();
    private static List<Path> modRoots = List.of();
    private static MinecraftServer server;

    public static void load(Dist dist) {
        FMLLoader.dist = dist;
        modBus = BusBuilder.builder().build();
        NeoForge.EVENT_BUS = BusBuilder.builder().build();
        ModList.get().clear();
        PayloadRegistrar.TO_SERVER.clear();
        PayloadRegistrar.TO_CLIENT.clear();
        server = null;
        List<Class<?>> classes = new ArrayList<>();
        List<Path> roots = new ArrayList<>();
        mods = new ArrayList<>();
        try {
            for (URL url : Collections.list(StandInLoader.class.getClassLoader().getResources("jf/crimson/melded"))) {
                Path root = Path.of(url.toURI()).resolve("../../..").normalize();
                roots.add(root);
                try (Stream<Path> files = Files.walk(root.resolve("jf"))) {
                    for (Path file : files.filter(path -> path.toString().endsWith(".class")).toList()) {
                        String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
                        classes.add(Class.forName(name.substring(0, name.length() - 6), false, StandInLoader.class.getClassLoader()));
                    }
                }
            }
            classes.sort(Comparator.comparing(Class::getName));
            for (Class<?> type : classes) {
                Mod mod = type.getAnnotation(Mod.class);
                if (mod != null && List.of(mod.dist()).contains(dist)) {
                    // Only a public constructor taking exactly (IEventBus, ModContainer) is looked
                    // up here. NeoForge's loader also accepts other parameter lists, such as ones
                    // with Dist. A mod class without this exact constructor throws
                    // NoSuchMethodException, which ends the whole load as the
                    // IllegalStateException below.
                    mods.add(type.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, ModList.get().add(mod.value())));
                }
            }
        } catch (Exception exception) {
            throw new IllegalStateException("Could not load the mod", exception);
        }
        modRoots = List.copyOf(roots);
        for (Class<?> type : classes) {
            EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
            if (subscriber != null && List.of(subscriber.value()).contains(dist)) {
                (subscriber.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(type);
            }
        }
        for (Registry<?> registry : List.copyOf(BuiltInRegistries.REGISTRIES.values())) {
            postModEvent(new RegisterEvent(registry.key()));
        }
        postModEvent(new RegisterPayloadHandlersEvent());
    }

    public static <T extends Event> T postModEvent(T event) {
        return modBus.post(event);
    }

    public static List<Object> mods() {
        return mods;
    }

    public static MinecraftServer server() {
        return server;
    }

    /** Each datapack folder holds data/. */
    public static MinecraftServer startServer(Path worldFolder, Path... datapacks) {
        List<Path> packs = new ArrayList<>(modRoots);
        packs.addAll(List.of(datapacks));
        server = new MinecraftServer(worldFolder, packs);
        server.reloadResources();
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(server));
        return server;
    }

    /**
     * Client resources: the mod's assets and the given resource pack folders (each holding assets/,
     * later ones on top). Registers the shaders, then reloads the blocks atlas and the models.
     */
    public static void startClient(Path... resourcePacks) {
        List<Path> packs = new ArrayList<>(modRoots);
        packs.addAll(List.of(resourcePacks));
        ResourceManager resources = new ResourceManager(PackType.CLIENT_RESOURCES, packs);
        Minecraft.getInstance().setResourceManager(resources);
        postModEvent(new RegisterShadersEvent(resources));
        Minecraft.getInstance().getModelManager().reload(resources);
    }

    public static void runData(Path outputFolder) {
        DataGenerator generator = new DataGenerator(outputFolder);
        postModEvent(new GatherDataEvent(generator, CompletableFuture.completedFuture(new RegistryAccess())));
        generator.run();
    }
}
