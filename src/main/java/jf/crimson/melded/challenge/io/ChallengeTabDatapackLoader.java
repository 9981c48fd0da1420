/*
 * Rebuilds the set of challenge tabs supplied by data packs on each resource reload. Each .tab
 * file under melded/challenge_tabs is parsed by ChallengeTabJson and checked by
 * ChallengeTabValidator, then stored under an id made from the file's namespace and bare name. The
 * finished map replaces the shared static snapshot in one write. ChallengeTabRepository's
 * per-server cache is then cleared so that its next loadMerged call sees the new tabs.
 */
package jf.crimson.melded.challenge.io;

import com.mojang.logging.LogUtils;

import java.io.BufferedReader;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import jf.crimson.melded.challenge.data.ChallengeTabData;
import jf.crimson.melded.challenge.data.ChallengeTabIds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;

import org.slf4j.Logger;

public final class ChallengeTabDatapackLoader implements ResourceManagerReloadListener
{
	private static final Logger LOGGER = LogUtils.getLogger();
	public static final ResourceLocation LISTENER_ID =
			ResourceLocation.fromNamespaceAndPath("melded", "challenge_tabs");

	/**
	 * Swapped whole and never mutated, so readers on other threads see either the old or the new
	 * complete map; empty until the first reload.
	 */
	private static volatile Map<ResourceLocation, ChallengeTabData> loaded = Map.of();

	@Override
	public void onResourceManagerReload(ResourceManager manager)
	{
		Map<ResourceLocation, ChallengeTabData> result = new LinkedHashMap<>();
		Map<ResourceLocation, Resource> resources = manager.listResources(
				"melded/challenge_tabs",
				id -> id.getPath().endsWith(".tab"));
		// listResources returns full paths, so this prefix is stripped again below; the startsWith
		// check drops any match whose path does not begin with it.
		String prefix = "melded/challenge_tabs/";
		for (var entry : resources.entrySet())
		{
			ResourceLocation resourceId = entry.getKey();
			String path = resourceId.getPath();
			if (!path.startsWith(prefix)
					|| !path.endsWith(".tab"))
				continue;
			// Example: melded/challenge_tabs/mining.tab gives filename mining; a file in a nested
			// folder keeps its slashes here, and ChallengeTabIds.isSafe decides whether such a
			// name is accepted.
			String filename = path.substring(
					prefix.length(),
					path.length() - ".tab".length());
			if (!ChallengeTabIds.isSafe(filename))
				continue;
			// The tab id keeps the data pack's namespace, so example:mining and melded:mining
			// become separate entries.
			ResourceLocation tabId = ResourceLocation.fromNamespaceAndPath(
					resourceId.getNamespace(), filename);
			// A file that fails to parse or validate is logged and skipped, and the remaining
			// tabs still load.
			try (BufferedReader reader = entry.getValue().openAsReader())
			{
				ChallengeTabData tab = ChallengeTabJson.readFile(tabId, reader);
				ChallengeTabValidator.validate(tab);
				result.put(tabId, tab);
			}
			catch (Exception exception)
			{
				LOGGER.error("Failed to load Melded challenge tab {}", resourceId, exception);
			}
		}
		// Published only after the loop, so a half-built map is never visible; the cache must be
		// cleared afterwards because cached merged lists still hold the old tabs.
		loaded = Collections.unmodifiableMap(result);
		ChallengeTabRepository.invalidateAll();
	}

	public static Map<ResourceLocation, ChallengeTabData> loadedTabs()
	{
		return loaded;
	}
}
