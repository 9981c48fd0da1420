/*
 * Reads and writes the world's tab.order file, which sits next to the tab files. Load falls back
 * to an empty list when the file is missing or unreadable. Save writes through the same
 * temporary-file-then-move step as tab files.
 */
package jf.crimson.melded.challenge.io;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;

/**
 * The world's tab.order: one tab id per line, read like the bundled default order.
 */
public final class ChallengeTabOrderFileManager
{
	private final Path file;

	public ChallengeTabOrderFileManager(MinecraftServer server)
	{
		this.file = ChallengeTabFileManager.folder(server).resolve("tab.order");
	}

	public List<ResourceLocation> load()
	{
		// A missing file or a directory gives an empty order.
		if (!Files.isRegularFile(this.file))
			return List.of();
		try (BufferedReader reader = Files.newBufferedReader(this.file, StandardCharsets.UTF_8))
		{
			// Parsing is shared with the bundled order, so both files accept the same line format.
			return DefaultChallengeTabInstaller.readOrder(reader);
		}
		catch (IOException ignored)
		{
			return List.of();
		}
	}

	public void save(List<ResourceLocation> ids) throws IOException
	{
		// Each id gets its own line ending, so [melded:a, ns:b] becomes "melded:a", newline,
		// "ns:b", newline, and an empty list writes an empty file. The ids are written as given,
		// without the safe-id check.
		ChallengeTabFileManager.writeAtomically(this.file, ids.stream()
				.map(id -> id + System.lineSeparator())
				.collect(Collectors.joining()));
	}
}
