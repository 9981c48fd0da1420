/*
 * Converts challenge tabs to and from JSON with one shared Gson instance. The file form (FileTab)
 * carries no id, because readFile is given the id from where the file lives. The network form
 * (NetworkTab) adds the id as a string, so a whole list of tabs can travel as one JSON array. Tool
 * types go through a custom adapter that writes resource-location strings and reads them back
 * tolerantly. Nodes and links are bound by Gson's default reflection into ChallengeNodeData and
 * ChallengeLinkData.
 */
package jf.crimson.melded.challenge.io;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jf.crimson.melded.challenge.data.ChallengeLinkData;
import jf.crimson.melded.challenge.data.ChallengeNodeData;
import jf.crimson.melded.challenge.data.ChallengeTabData;
import jf.crimson.melded.tool.MeldedToolType;

import net.minecraft.resources.ResourceLocation;

public final class ChallengeTabJson
{
	/**
	 * Pretty printing applies to the network output as well as to files.
	 */
	private static final Gson GSON = new GsonBuilder()
			.registerTypeAdapter(MeldedToolType.class, new MeldedToolTypeAdapter())
			.setPrettyPrinting()
			.create();

	private ChallengeTabJson()
	{
	}

	public static ChallengeTabData readFile(ResourceLocation id, Reader reader)
	{
		// Gson returns null for empty input; that is turned into a parse error so callers handle
		// it like any other bad file.
		FileTab file = GSON.fromJson(reader, FileTab.class);
		if (file == null)
			throw new JsonParseException("Empty challenge tab");
		return file.toData(id);
	}

	public static String writeFile(ChallengeTabData tab)
	{
		return GSON.toJson(FileTab.from(tab));
	}

	public static String writeNetwork(List<ChallengeTabData> tabs)
	{
		return GSON.toJson(tabs.stream().map(NetworkTab::from).toList());
	}

	/**
	 * A null array (empty input or JSON null) yields an empty list and null elements are skipped,
	 * but a single unparsable id fails the whole read.
	 */
	public static List<ChallengeTabData> readNetwork(String json)
	{
		NetworkTab[] values = GSON.fromJson(json, NetworkTab[].class);
		if (values == null)
			return List.of();
		List<ChallengeTabData> result = new ArrayList<>(values.length);
		for (NetworkTab value : values)
		{
			if (value == null)
				continue;
			ResourceLocation id = ResourceLocation.tryParse(value.id);
			if (id == null)
				throw new JsonParseException("Invalid tab id: " + value.id);
			result.add(value.toData(id));
		}
		return List.copyOf(result);
	}

	private static final class MeldedToolTypeAdapter
			implements JsonSerializer<MeldedToolType>, JsonDeserializer<MeldedToolType>
	{
		/**
		 * JSON null maps to null. The id written below ("melded:axe") is read back by its path; any
		 * value that names no MeldedToolType falls back to PICKAXE instead of failing.
		 */
		@Override
		public MeldedToolType deserialize(JsonElement json, Type type,
				JsonDeserializationContext context) throws JsonParseException
		{
			if (json == null
					|| json.isJsonNull())
				return null;
			String value = json.getAsString();
			try
			{
				// Example: "melded:axe" becomes "axe" and then AXE; with no colon, indexOf gives
				// -1 and the whole string is used, so a bare "axe" is read the same way.
				return MeldedToolType.valueOf(value.substring(value.indexOf(':') + 1).toUpperCase(Locale.ROOT));
			}
			catch (IllegalArgumentException exception)
			{
				return MeldedToolType.PICKAXE;
			}
		}

		@Override
		public JsonElement serialize(MeldedToolType toolType, Type type,
				JsonSerializationContext context)
		{
			if (toolType == null)
				return null;
			return new JsonPrimitive(toolType.id().toString());
		}
	}

	private static class FileTab
	{
		/**
		 * Field names are the JSON keys, hence the snake_case names; Gson builds FileTab through
		 * its no-arg constructor, so these initial values remain for any key missing from the
		 * JSON.
		 */
		String name = "";
		String description = "";
		String icon = "minecraft:book";
		int version = 1;
		boolean id_manually_edited;
		String required_mod_id = "";
		List<ChallengeNodeData> nodes = List.of();
		List<ChallengeLinkData> links = List.of();

		ChallengeTabData toData(ResourceLocation id)
		{
			// Versions below 1 are raised to 1 (0 or -3 both become 1), and an explicit JSON null
			// for nodes or links becomes an empty list.
			return new ChallengeTabData(
					id,
					name,
					description,
					icon,
					Math.max(1, version),
					id_manually_edited,
					required_mod_id,
					nodes == null ? List.of() : nodes,
					links == null ? List.of() : links);
		}

		/**
		 * The record's node and link lists are assigned by reference, not copied into new lists.
		 */
		static FileTab from(ChallengeTabData tab)
		{
			FileTab result = new FileTab();
			result.name = tab.name();
			result.description = tab.description();
			result.icon = tab.icon();
			result.version = tab.version();
			result.id_manually_edited = tab.idManuallyEdited();
			result.required_mod_id = tab.requiredModId();
			result.nodes = tab.nodes();
			result.links = tab.links();
			return result;
		}
	}

	/**
	 * Inherits every file field with its default and adds only the id, which readNetwork parses
	 * into the ResourceLocation passed to toData.
	 */
	private static final class NetworkTab extends FileTab
	{
		String id;

		static NetworkTab from(ChallengeTabData tab)
		{
			NetworkTab result = new NetworkTab();
			result.id = tab.id().toString();
			result.name = tab.name();
			result.description = tab.description();
			result.icon = tab.icon();
			result.version = tab.version();
			result.id_manually_edited = tab.idManuallyEdited();
			result.required_mod_id = tab.requiredModId();
			result.nodes = tab.nodes();
			result.links = tab.links();
			return result;
		}
	}
}
