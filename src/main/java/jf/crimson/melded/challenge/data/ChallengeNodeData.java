package jf.crimson.melded.challenge.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.minecraft.resources.ResourceLocation;

/**
 * One node of a tab, read from the tab file by Gson; keys missing from the JSON keep these
 * initial values.
 */
public final class ChallengeNodeData {
    private String id;
    private String name = "";
    private String description = "";
    private String icon = "minecraft:book";
    private List<ChallengeEntryData> challenges = List.of();
    private List<ChallengeRewardEntryData> rewards = List.of();

    private ChallengeNodeData() {
    }

    public String id() {
        return this.id;
    }

    public ResourceLocation resourceId() {
        return ResourceLocation.fromNamespaceAndPath("melded", this.id);
    }

    public String name() {
        return this.name;
    }

    public String description() {
        return this.description;
    }

    public String icon() {
        return this.icon;
    }

    /**
     * The entries in normalized form, null ones dropped; an entry without an id is named by its
     * position ("challenge_1", ...), so its progress key stays stable.
     */
    public List<ChallengeEntryData> challenges() {
        List<ChallengeEntryData> result = new ArrayList<>();
        List<ChallengeEntryData> entries = Objects.requireNonNullElse(this.challenges, List.of());
        for (int index = 0; index < entries.size(); index++) {
            if (entries.get(index) != null) {
                result.add(entries.get(index).normalized("challenge_" + (index + 1)));
            }
        }
        return result;
    }

    public List<ChallengeRewardEntryData> rewards() {
        return Objects.requireNonNullElse(this.rewards, List.of());
    }

    public ChallengeNodeData copy() {
        ChallengeNodeData result = new ChallengeNodeData();
        result.id = this.id;
        result.name = this.name;
        result.description = this.description;
        result.icon = this.icon;
        result.challenges = Objects.requireNonNullElse(this.challenges, List.<ChallengeEntryData>of()).stream()
                .map(entry -> entry == null ? null : entry.copy()).toList();
        result.rewards = new ArrayList<>(rewards());
        return result;
    }
}
