/*
 * Copies the tabs bundled with the mod into a world's challenge tab folder, and reads the bundled
 * tab order. installIfEmpty finds defaults/challenge_tabs on the class path, either as a plain
 * directory or inside the mod jar through a zip file system, and passes each regular file in it to
 * installSource. A bundled tab is written only when the world has no copy or holds a lower version
 * number, and never when a .disabled form of that file exists. The bundled tab.order is copied
 * only if the world has none. Most I/O failures are caught and ignored, so installation is best
 * effort.
 */
package jf.crimson.melded.challenge.io;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.FileSystem;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import jf.crimson.melded.Melded;
import jf.crimson.melded.challenge.data.ChallengeTabData;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;

public final class DefaultChallengeTabInstaller
{
	private static final String DEFAULTS_PATH = "defaults/challenge_tabs";

	private DefaultChallengeTabInstaller()
	{
	}

	public static List<ResourceLocation> loadDefaultOrder()
	{
		String resourcePath = DEFAULTS_PATH + "/tab.order";
		// Read through the mod's class loader, so this sees only the bundled file, not a world's
		// copy.
		InputStream stream = Melded.class.getClassLoader().getResourceAsStream(resourcePath);
		if (stream == null)
			return List.of();

		try (BufferedReader reader = new BufferedReader(
				new InputStreamReader(stream, StandardCharsets.UTF_8)))
		{
			return readOrder(reader);
		}
		catch (IOException ignored)
		{
			return List.of();
		}
	}

	/**
	 * One id per line, as the bundled and the world's tab.order are written.
	 */
	static List<ResourceLocation> readOrder(BufferedReader reader) throws IOException
	{
		// A LinkedHashSet keeps first-seen order and drops repeated ids; lines that do not parse
		// as ids are skipped.
		Set<ResourceLocation> result = new LinkedHashSet<>();
		String line;
		while ((line = reader.readLine()) != null)
		{
			ResourceLocation id = ResourceLocation.tryParse(line.trim());
			if (id != null)
				result.add(id);
		}
		return List.copyOf(result);
	}

	public static void installIfEmpty(MinecraftServer server)
	{
		Path worldFolder = ChallengeTabFileManager.folder(server);
		URL resource = Melded.class.getClassLoader().getResource(DEFAULTS_PATH);
		if (resource == null)
			return;
		try
		{
			Files.createDirectories(worldFolder);
			URI uri = resource.toURI();
			// A resource inside a packaged jar cannot become a Path directly, so a zip file system
			// is opened for it; any other URI is treated as an ordinary directory.
			if ("jar".equals(uri.getScheme()))
				installFromJar(uri, worldFolder);
			else
				installFromDirectory(Path.of(uri), worldFolder);
		}
		catch (IOException | URISyntaxException ignored)
		{
		}
	}

	private static void installFromJar(URI resourceUri, Path worldFolder) throws IOException
	{
		String uriText = resourceUri.toString();
		// Example: jar:file:/mods/x.jar!/defaults/challenge_tabs is cut to jar:file:/mods/x.jar,
		// the URI of the whole jar.
		int separator = uriText.indexOf("!/");
		if (separator < 0)
			return;
		URI jarUri = URI.create(uriText.substring(0, separator));
		Map<String, String> environment = new HashMap<>();
		// Opened here, so try-with-resources closes it once the copy ends.
		try (FileSystem fileSystem = FileSystems.newFileSystem(jarUri, environment))
		{
			installFromDirectory(fileSystem.getPath("/" + DEFAULTS_PATH), worldFolder);
		}
		catch (FileSystemAlreadyExistsException exception)
		{
			// The jar file system is already open elsewhere; reuse it without closing.
			installFromDirectory(FileSystems.getFileSystem(jarUri)
					.getPath("/" + DEFAULTS_PATH), worldFolder);
		}
	}

	private static void installFromDirectory(Path sourceFolder, Path worldFolder) throws IOException
	{
		if (!Files.isDirectory(sourceFolder))
			return;
		try (Stream<Path> files = Files.list(sourceFolder))
		{
			files.filter(Files::isRegularFile)
					.forEach(source -> installSource(source, worldFolder));
		}
	}

	private static void installSource(Path source, Path worldFolder)
	{
		String fileName = source.getFileName().toString();
		// The order file is never overwritten, so a world's own order survives reinstalls.
		if (fileName.equals("tab.order"))
		{
			Path destination = worldFolder.resolve(fileName);
			if (!Files.exists(destination))
				copyFile(source, destination);
			return;
		}

		// A world may hold a tab either directly in its folder or in a melded subfolder, and a
		// disabled form in either place blocks the install.
		Path namespaceFolder = worldFolder.resolve("melded");
		if (!fileName.endsWith(".tab")
				|| hasDisabledForm(worldFolder, fileName)
				|| hasDisabledForm(namespaceFolder, fileName))
			return;
		String tabPath = fileName.substring(0,
				fileName.length() - ".tab".length());
		ResourceLocation id = ResourceLocation.fromNamespaceAndPath(
				"melded", tabPath);
		// A bundled file that fails to parse is skipped.
		ChallengeTabData bundledTab = readTab(id, source);
		if (bundledTab == null)
			return;
		Path legacyDestination = worldFolder.resolve(fileName);
		Path namespacedDestination = namespaceFolder.resolve(fileName);
		// An existing namespaced file is preferred; otherwise the flat path is used, both for the
		// version check and for a new write. Example: a world tab at version 2 is replaced by a
		// bundled version 3, one at version 3 or higher is kept, and an unreadable world file is
		// overwritten.
		Path destination = Files.exists(namespacedDestination)
				? namespacedDestination
				: legacyDestination;
		if (Files.exists(destination))
		{
			ChallengeTabData worldTab = readTab(id, destination);
			if (worldTab != null
					&& worldTab.version() >= bundledTab.version())
				return;
		}
		writeTab(destination, bundledTab);
	}

	private static ChallengeTabData readTab(ResourceLocation id, Path path)
	{
		try (BufferedReader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8))
		{
			return ChallengeTabJson.readFile(id, reader);
		}
		catch (Exception ignored)
		{
			return null;
		}
	}

	private static void writeTab(Path destination, ChallengeTabData tab)
	{
		try
		{
			ChallengeTabFileManager.writeAtomically(destination,
					ChallengeTabJson.writeFile(tab) + System.lineSeparator());
		}
		catch (IOException ignored)
		{
		}
	}

	private static boolean hasDisabledForm(Path directory, String fileName)
	{
		// Matches both mining.tab.disabled and any suffixed form such as mining.tab.disabled.1.
		Path disabled = directory.resolve(fileName + ".disabled");
		if (Files.exists(disabled))
			return true;
		if (!Files.isDirectory(directory))
			return false;
		try (DirectoryStream<Path> stream = Files.newDirectoryStream(
				directory, fileName + ".disabled.*"))
		{
			return stream.iterator().hasNext();
		}
		catch (IOException ignored)
		{
			return false;
		}
	}

	private static void copyFile(Path source, Path destination)
	{
		try
		{
			Files.copy(source, destination, StandardCopyOption.REPLACE_EXISTING);
		}
		catch (IOException ignored)
		{
		}
	}
}
