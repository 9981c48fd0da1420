/*
 * Starts the mod through StandInLoader as a dedicated server on a world folder and a datapack
 * folder, then prints what the material, tool definition and enchantment exclusion loaders and the
 * merged tab list hold. The prints run only after startServer returns, so they show what the
 * loaders hold once that call is done.
 */
package jf.crimson.melded.example;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import com.google.gson.JsonParser;

import jf.crimson.melded.challenge.data.ChallengeTabData;
import jf.crimson.melded.challenge.io.ChallengeTabRepository;
import jf.crimson.melded.enchantment.EnchantmentExclusionDataLoader;
import jf.crimson.melded.material.ToolMaterialDataLoader;
import jf.crimson.melded.tool.ToolDefinitionDataLoader;

import net.minecraft.server.MinecraftServer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.StandInLoader;

/**
 * Does the host's part: starts melded in the stand-in host on a world folder and a datapack folder
 * (the two arguments), runs the reload and the server start, and prints what loaded.
 */
public final class ExampleServer {
    private ExampleServer() {
    }

    public static void main(String[] args) throws IOException {
        // With no arguments the world is run/world; a single argument sets only the world, and the
        // datapack keeps example/datapack.
        Path world = Path.of(args.length > 0 ? args[0] : "run/world");
        Path datapack = Path.of(args.length > 1 ? args[1] : "example/datapack");
        // Load must come before startServer, which takes the world and datapack folders.
        StandInLoader.load(Dist.DEDICATED_SERVER);
        MinecraftServer server = StandInLoader.startServer(world, datapack);
        // Each loader's network form is a JSON object, and print lists only its top-level keys.
        print("materials", ToolMaterialDataLoader.writeNetwork());
        print("tool definitions", ToolDefinitionDataLoader.writeNetwork());
        print("enchantment exclusions", EnchantmentExclusionDataLoader.writeNetwork());
        System.out.println("challenge tabs: "
                + ChallengeTabRepository.loadMerged(server).stream().map(ChallengeTabData::id).toList());
        // Lists every entry in the world's melded/challenge_tabs folder, including subfolders and
        // non-.tab files. If the folder does not exist, Files.list throws an IOException and main
        // ends with it.
        try (Stream<Path> files = Files.list(world.resolve("melded").resolve("challenge_tabs"))) {
            System.out.println("installed default tabs: " + files.map(Path::getFileName).sorted().toList());
        }
    }

    private static void print(String what, String networkJson) {
        // getAsJsonObject throws unless the top level is an object; for {"a":1,"b":2} this prints
        // "materials: [a, b]".
        System.out.println(what + ": " + JsonParser.parseString(networkJson).getAsJsonObject().keySet());
    }
}
