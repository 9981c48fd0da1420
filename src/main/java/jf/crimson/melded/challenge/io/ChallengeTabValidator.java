/*
 * Rejects a challenge tab whose ids, texts, icons, rewards or links break the limits set here,
 * throwing IllegalArgumentException at the first problem found. Checks cover the tab header first
 * and then each node with its challenges and rewards, collecting node ids along the way. Each link
 * is then checked against that id set, so links are judged only after every node is known. The
 * datapack loader calls validate after parsing and skips any tab that throws.
 */
package jf.crimson.melded.challenge.io;

import java.util.HashSet;
import java.util.Set;

import jf.crimson.melded.challenge.data.ChallengeEntryData;
import jf.crimson.melded.challenge.data.ChallengeLinkData;
import jf.crimson.melded.challenge.data.ChallengeNodeData;
import jf.crimson.melded.challenge.data.ChallengeRewardEntryData;
import jf.crimson.melded.challenge.data.ChallengeTabData;
import jf.crimson.melded.challenge.data.ChallengeTabIds;

import net.minecraft.resources.ResourceLocation;

public final class ChallengeTabValidator
{
	private ChallengeTabValidator()
	{
	}

	public static boolean isSafeTabId(ResourceLocation id)
	{
		return id != null
				&& ChallengeTabIds.isSafe(id.getPath());
	}

	public static void validate(ChallengeTabData tab)
	{
		if (!isSafeTabId(tab.id()))
			throw new IllegalArgumentException("Unsafe tab id: " + tab.id());
		// Lengths count Java chars: names may have up to 64 and descriptions up to 256.
		if (tab.name().length() > 64)
			throw new IllegalArgumentException("Tab name is too long");
		if (tab.description().length() > 256)
			throw new IllegalArgumentException("Tab description is too long");
		if (!tab.requiredModId().isEmpty()
				&& !ResourceLocation.isValidNamespace(tab.requiredModId()))
			throw new IllegalArgumentException(
					"Invalid required mod id: " + tab.requiredModId());
		if (!isValidIconDefinition(tab.icon()))
			throw new IllegalArgumentException("Invalid tab icon: " + tab.icon());
		// Checked before the loops, so a tab with more than 2048 nodes or 8192 links is refused
		// without walking it.
		if (tab.nodes().size() > 2048
				|| tab.links().size() > 8192)
			throw new IllegalArgumentException("Challenge tab is too large");

		Set<String> ids = new HashSet<>();
		for (ChallengeNodeData node : tab.nodes())
		{
			if (!ChallengeTabIds.isSafe(node.id()))
				throw new IllegalArgumentException("Unsafe node id: " + node.id());
			if (!ids.add(node.id()))
				throw new IllegalArgumentException("Duplicate node id: " + node.id());
			if (node.name().length() > 64
					|| node.description().length() > 256)
				throw new IllegalArgumentException("Node text is too long");
			if (!isValidIconDefinition(node.icon()))
				throw new IllegalArgumentException("Invalid node icon: " + node.icon());
			// Challenge ids need only be unique within one node, so the same id in two nodes
			// passes; null entries are skipped.
			Set<String> challengeIds = new HashSet<>();
			for (ChallengeEntryData challenge : node.challenges())
			{
				if (challenge == null)
					continue;
				if (!challengeIds.add(challenge.id()))
					throw new IllegalArgumentException("Duplicate challenge id: " + challenge.id());
			}
			for (ChallengeRewardEntryData reward : node.rewards())
			{
				// Counts how many kinds of reward this entry sets, with a blank material unlock
				// counting as unset. Example: a material tier plus a tool unlock gives 2 and is
				// rejected, and an entry with none gives 0 and is rejected too.
				int rewardTypes = 0;
				if (reward.materialTier() != null)
				{
					rewardTypes++;
					if (reward.materialTier().toolType() == null)
						throw new IllegalArgumentException("Reward tool type cannot be null");
					// The tier range is 1 to 5 inclusive.
					if (reward.materialTier().tier() < 1
							|| reward.materialTier().tier() > 5)
						throw new IllegalArgumentException("Reward tier must be between 1 and 5");
				}
				if (reward.toolUnlock() != null)
					rewardTypes++;
				if (reward.materialUnlock() != null
						&& !reward.materialUnlock().isBlank())
				{
					rewardTypes++;
					if (ResourceLocation.tryParse(reward.materialUnlock().trim()) == null)
						throw new IllegalArgumentException("Invalid material reward id: "
								+ reward.materialUnlock());
				}
				if (rewardTypes != 1)
					throw new IllegalArgumentException("Reward entry must contain exactly one reward type");
			}
		}

		for (ChallengeLinkData link : tab.links())
		{
			// A link may only join two different nodes that both belong to this tab.
			if (!ids.contains(link.from())
					|| !ids.contains(link.to()))
				throw new IllegalArgumentException("Link references a missing node");
			if (link.from().equals(link.to()))
				throw new IllegalArgumentException("Self links are not allowed");
		}
	}

	/**
	 * Accepts an item id optionally followed by marker and material pairs, split on whitespace,
	 * which is why the loop steps by two. Example: "melded:pickaxe *head minecraft:iron *handle
	 * minecraft:stick" has five tokens: the item, then the pair (*head, iron) and the pair
	 * (*handle, stick). A marker other than *head, *special or *handle is invalid, and so is a
	 * marker with no material after it. Markers may repeat.
	 */
	private static boolean isValidIconDefinition(String definition)
	{
		if (definition == null
				|| definition.isBlank())
			return false;

		String[] tokens = definition.trim().split("\\s+");
		if (ResourceLocation.tryParse(tokens[0]) == null)
			return false;

		for (int index = 1; index < tokens.length; index += 2)
		{
			String marker = tokens[index];
			if (!marker.equals("*head")
					&& !marker.equals("*special")
					&& !marker.equals("*handle"))
				return false;
			if (index + 1 >= tokens.length)
				return false;
			ResourceLocation materialId =
					ResourceLocation.tryParse(tokens[index + 1]);
			if (materialId == null)
				return false;
		}
		return true;
	}
}
