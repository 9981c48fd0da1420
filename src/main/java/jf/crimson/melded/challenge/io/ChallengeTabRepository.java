/*
 * Builds, per running server, the ordered list of challenge tabs that are in effect. Data-pack
 * tabs from ChallengeTabDatapackLoader are merged with the world's own tab files, and on a shared
 * id the world's version wins. Tabs follow the bundled default order, then the world's saved
 * order, then merge order for the rest, and any tab whose required mod is not loaded is dropped.
 * The result is cached until invalidated. The public methods synchronize on the class, so a load
 * and an invalidation never overlap.
 */
package jf.crimson.melded.challenge.io;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import jf.crimson.melded.challenge.data.ChallengeTabData;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.neoforged.fml.ModList;

public final class ChallengeTabRepository
{
	/**
	 * Weak keys let a stopped server's entry be collected without an explicit invalidate.
	 */
	private static final Map<MinecraftServer, List<ChallengeTabData>> CACHE =
			new WeakHashMap<>();

	private ChallengeTabRepository()
	{
	}

	public static synchronized List<ChallengeTabData> loadMerged(MinecraftServer server)
	{
		List<ChallengeTabData> cached = CACHE.get(server);
		if (cached != null)
			return cached;

		Map<ResourceLocation, ChallengeTabData> merged = new LinkedHashMap<>();
		ChallengeTabDatapackLoader.loadedTabs().forEach((id, tab) -> merged.put(id, tab.copy()));
		// Put after the data-pack tabs, so a world file with the same id replaces that tab while
		// keeping the id's first insertion position.
		new ChallengeTabFileManager(server).loadAll().forEach((id, tab) -> merged.put(id, tab.copy()));

		List<ResourceLocation> savedOrder = new ChallengeTabOrderFileManager(server).load();
		List<ChallengeTabData> orderedTabs = new ArrayList<>();
		Set<ResourceLocation> addedIds = new LinkedHashSet<>();
		// Example: default order [a, b], saved order [c, a] and merged tabs a, b, c, d give a, b,
		// c, d; addedIds stops the saved list from adding a a second time.
		addOrderedTabs(DefaultChallengeTabInstaller.loadDefaultOrder(), merged, orderedTabs, addedIds);
		addOrderedTabs(savedOrder, merged, orderedTabs, addedIds);
		// Any active tab named in neither order list is appended in merge order.
		for (var entry : merged.entrySet())
		{
			if (isTabActive(entry.getValue())
					&& addedIds.add(entry.getKey()))
				orderedTabs.add(entry.getValue());
		}

		// The cached list is immutable, so every caller can share the same instance.
		List<ChallengeTabData> result = List.copyOf(orderedTabs);
		CACHE.put(server, result);
		return result;
	}

	private static void addOrderedTabs(List<ResourceLocation> order,
			Map<ResourceLocation, ChallengeTabData> merged,
			List<ChallengeTabData> orderedTabs, Set<ResourceLocation> addedIds)
	{
		for (ResourceLocation id : order)
		{
			ChallengeTabData tab = merged.get(id);
			if (tab != null
					&& isTabActive(tab)
					&& addedIds.add(id))
				orderedTabs.add(tab);
		}
	}

	private static boolean isTabActive(ChallengeTabData tab)
	{
		String requiredModId = tab.requiredModId();
		return requiredModId.isEmpty()
				|| ModList.get().isLoaded(requiredModId);
	}

	public static synchronized void invalidate(MinecraftServer server)
	{
		CACHE.remove(server);
	}

	public static synchronized void invalidateAll()
	{
		CACHE.clear();
	}
}
