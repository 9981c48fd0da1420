/*
 * Holds one challenge tab: display text, icon, version, an edited-id flag, an optional required
 * mod id, and its nodes and links. The constructor substitutes defaults for null values and copies
 * the lists into its own mutable lists. The getters return unmodifiable copies, so outside code
 * cannot change the stored lists.
 */
package jf.crimson.melded.challenge.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.minecraft.resources.ResourceLocation;

public final class ChallengeTabData {
    /**
     * Marked transient, so serialization that honours the modifier skips it; setId assigns it
     * separately and, like the constructor, rejects null.
     */
    private transient ResourceLocation id;
    private String name;
    private String description;
    private String icon;
    private int version;
    private boolean id_manually_edited;
    private String required_mod_id;
    private List<ChallengeNodeData> nodes;
    private List<ChallengeLinkData> links;

    public ChallengeTabData(ResourceLocation id, String name, String description, String icon, int version, boolean idManuallyEdited, String requiredModId, List<ChallengeNodeData> nodes, List<ChallengeLinkData> links) {
        this.id = Objects.requireNonNull(id);
        this.name = Objects.requireNonNullElse(name, "");
        this.description = Objects.requireNonNullElse(description, "");
        this.icon = Objects.requireNonNullElse(icon, "minecraft:book");
        // Versions below 1 are raised to 1, so 0 becomes 1.
        this.version = Math.max(1, version);
        this.id_manually_edited = idManuallyEdited;
        // A null value becomes empty, and other values are trimmed.
        this.required_mod_id = Objects.requireNonNullElse(requiredModId, "").trim();
        this.nodes = new ArrayList<>(Objects.requireNonNullElse(nodes, List.of()));
        this.links = new ArrayList<>(Objects.requireNonNullElse(links, List.of()));
    }

    public ResourceLocation id() {
        return this.id;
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

    public int version() {
        return this.version;
    }

    public boolean idManuallyEdited() {
        return this.id_manually_edited;
    }

    public String requiredModId() {
        return this.required_mod_id;
    }

    public List<ChallengeNodeData> nodes() {
        return List.copyOf(this.nodes);
    }

    public List<ChallengeLinkData> links() {
        return List.copyOf(this.links);
    }

    public void setId(ResourceLocation id) {
        this.id = Objects.requireNonNull(id);
    }

    /**
     * Nodes are copied one by one through their own copy(), while links go into a new list that
     * shares the same link objects.
     */
    public ChallengeTabData copy() {
        return new ChallengeTabData(
            this.id,
            this.name,
            this.description,
            this.icon,
            this.version,
            this.id_manually_edited,
            this.required_mod_id,
            this.nodes.stream().map(ChallengeNodeData::copy).toList(),
            List.copyOf(this.links)
        );
    }
}
