package jf.crimson.melded.challenge.io;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import jf.crimson.melded.challenge.data.ChallengeTabData;
import jf.crimson.melded.challenge.data.ChallengeTabIds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;

/**
 * The world's own tabs in melded/challenge_tabs: "x.tab" at the top level is melded:x, and
 * "ns/x.tab" is ns:x.
 */
public final class ChallengeTabFileManager
{
	private final Path folder;

	public ChallengeTabFileManager(MinecraftServer server)
	{
		this.folder = folder(server);
	}

	static Path folder(MinecraftServer server)
	{
		return server.getWorldPath(LevelResource.ROOT)
				.resolve("melded")
				.resolve("challenge_tabs");
	}

	/**
	 * Files that fail to parse or validate are skipped. A copy in the melded folder replaces a
	 * top-level one, as the installer prefers it.
	 */
	public Map<ResourceLocation, ChallengeTabData> loadAll()
	{
		Map<ResourceLocation, ChallengeTabData> result = new LinkedHashMap<>();
		readFolder(this.folder, "melded", result);
		for (Path namespaceFolder : list(this.folder))
		{
			if (Files.isDirectory(namespaceFolder))
				readFolder(namespaceFolder, namespaceFolder.getFileName().toString(), result);
		}
		return result;
	}

	private static void readFolder(Path directory, String namespace,
			Map<ResourceLocation, ChallengeTabData> result)
	{
		if (!ChallengeTabIds.isSafe(namespace))
			return;
		for (Path file : list(directory))
		{
			String fileName = file.getFileName().toString();
			if (!fileName.endsWith(".tab")
					|| !Files.isRegularFile(file))
				continue;
			String path = fileName.substring(0, fileName.length() - ".tab".length());
			if (!ChallengeTabIds.isSafe(path))
				continue;
			ResourceLocation id = ResourceLocation.fromNamespaceAndPath(namespace, path);
			try (BufferedReader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8))
			{
				ChallengeTabData tab = ChallengeTabJson.readFile(id, reader);
				ChallengeTabValidator.validate(tab);
				result.put(id, tab);
			}
			catch (Exception ignored)
			{
			}
		}
	}

	private static List<Path> list(Path directory)
	{
		if (!Files.isDirectory(directory))
			return List.of();
		try (Stream<Path> files = Files.list(directory))
		{
			return files.sorted().toList();
		}
		catch (IOException ignored)
		{
			return List.of();
		}
	}

	public void save(ChallengeTabData tab) throws IOException
	{
		ChallengeTabValidator.validate(tab);
		writeAtomically(pathOf(tab.id()), ChallengeTabJson.writeFile(tab) + System.lineSeparator());
	}

	/**
	 * Renames the file to "name.tab.disabled", so the installer does not bring a default back.
	 */
	public void delete(ResourceLocation id) throws IOException
	{
		Path file = pathOf(id);
		Files.move(file, file.resolveSibling(file.getFileName() + ".disabled"),
				StandardCopyOption.REPLACE_EXISTING);
	}

	private Path pathOf(ResourceLocation id)
	{
		if (!ChallengeTabIds.isSafe(id.getNamespace())
				|| !ChallengeTabIds.isSafe(id.getPath()))
			throw new IllegalArgumentException("Unsafe tab id: " + id);
		String fileName = id.getPath() + ".tab";
		Path namespaced = this.folder.resolve(id.getNamespace()).resolve(fileName);
		// melded tabs stay at the top level unless the melded folder already holds one.
		if (!"melded".equals(id.getNamespace())
				|| Files.exists(namespaced))
			return namespaced;
		return this.folder.resolve(fileName);
	}

	/**
	 * Writing to a .tmp sibling and then moving it into place keeps a half-written file from
	 * appearing at the destination.
	 */
	static void writeAtomically(Path destination, String text) throws IOException
	{
		Files.createDirectories(destination.getParent());
		Path temporary = destination.resolveSibling(destination.getFileName() + ".tmp");
		Files.writeString(temporary, text, StandardCharsets.UTF_8);
		Files.move(temporary, destination, StandardCopyOption.REPLACE_EXISTING);
	}
}
