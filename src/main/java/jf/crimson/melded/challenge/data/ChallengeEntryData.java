/*
 * Describes one challenge as an id plus nine nullable goal variants: mining, kills, item, biome,
 * structure, tool tier, height, ability use and block placing. The static factories fill exactly
 * one variant, while the constructors accept any combination. requiredCount and normalized test
 * the variants in fixed orders and act on the first non-null one. So when several variants are set
 * at once, requiredCount ignores the extras and normalized drops them. normalized clamps counts
 * and tiers and replaces unparseable ids or unknown options with defaults; withId and copy rebuild
 * the entry with the same variant objects.
 */
package jf.crimson.melded.challenge.data;

import java.util.Objects;

import jf.crimson.melded.tool.MeldedToolType;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

public final class ChallengeEntryData {
    private String id;
    private @Nullable MineBlocksChallengeData mine_blocks;
    private @Nullable KillMobsChallengeData kill_mobs;
    private @Nullable ObtainItemChallengeData obtain_item;
    private @Nullable EnterBiomeChallengeData enter_biome;
    private @Nullable EnterStructureChallengeData enter_structure;
    private @Nullable HaveTierChallengeData have_tier;
    private @Nullable ReachYLevelChallengeData reach_y_level;
    private @Nullable UseAbilityChallengeData use_ability;
    private @Nullable PlaceBlocksChallengeData place_blocks;

    public ChallengeEntryData(
        String id,
        @Nullable MineBlocksChallengeData mineBlocks,
        @Nullable KillMobsChallengeData killMobs,
        @Nullable ObtainItemChallengeData obtainItem,
        @Nullable EnterBiomeChallengeData enterBiome,
        @Nullable EnterStructureChallengeData enterStructure,
        @Nullable HaveTierChallengeData haveTier,
        @Nullable ReachYLevelChallengeData reachYLevel,
        @Nullable UseAbilityChallengeData useAbility,
        @Nullable PlaceBlocksChallengeData placeBlocks
    ) {
        // A null id becomes "challenge" here; a blank id is stored as given and only reported as
        // "challenge" by id().
        this.id = Objects.requireNonNullElse(id, "challenge");
        this.mine_blocks = mineBlocks;
        this.kill_mobs = killMobs;
        this.obtain_item = obtainItem;
        this.enter_biome = enterBiome;
        this.enter_structure = enterStructure;
        this.have_tier = haveTier;
        this.reach_y_level = reachYLevel;
        this.use_ability = useAbility;
        this.place_blocks = placeBlocks;
    }

    /**
     * The nine-argument form leaves place_blocks null; the three-argument form below also leaves
     * every variant after kill_mobs null.
     */
    public ChallengeEntryData(
        String id,
        @Nullable MineBlocksChallengeData mineBlocks,
        @Nullable KillMobsChallengeData killMobs,
        @Nullable ObtainItemChallengeData obtainItem,
        @Nullable EnterBiomeChallengeData enterBiome,
        @Nullable EnterStructureChallengeData enterStructure,
        @Nullable HaveTierChallengeData haveTier,
        @Nullable ReachYLevelChallengeData reachYLevel,
        @Nullable UseAbilityChallengeData useAbility
    ) {
        this(id, mineBlocks, killMobs, obtainItem, enterBiome, enterStructure, haveTier, reachYLevel, useAbility, null);
    }

    public ChallengeEntryData(
        String id,
        @Nullable MineBlocksChallengeData mineBlocks,
        @Nullable KillMobsChallengeData killMobs
    ) {
        this(id, mineBlocks, killMobs, null, null, null, null, null, null);
    }

    /**
     * Each factory sets only its own variant and leaves every other one null.
     */
    public static ChallengeEntryData mining(String id, MineBlocksChallengeData challenge) {
        return new ChallengeEntryData(id, challenge, null, null, null, null, null, null, null);
    }

    public static ChallengeEntryData kills(String id, KillMobsChallengeData challenge) {
        return new ChallengeEntryData(id, null, challenge, null, null, null, null, null, null);
    }

    public static ChallengeEntryData obtainItem(String id, ObtainItemChallengeData challenge) {
        return new ChallengeEntryData(id, null, null, challenge, null, null, null, null, null);
    }

    public static ChallengeEntryData enterBiome(String id, EnterBiomeChallengeData challenge) {
        return new ChallengeEntryData(id, null, null, null, challenge, null, null, null, null);
    }

    public static ChallengeEntryData enterStructure(String id, EnterStructureChallengeData challenge) {
        return new ChallengeEntryData(id, null, null, null, null, challenge, null, null, null);
    }

    public static ChallengeEntryData haveTier(String id, HaveTierChallengeData challenge) {
        return new ChallengeEntryData(id, null, null, null, null, null, challenge, null, null);
    }

    public static ChallengeEntryData reachYLevel(String id, ReachYLevelChallengeData challenge) {
        return new ChallengeEntryData(id, null, null, null, null, null, null, challenge, null);
    }

    public static ChallengeEntryData useAbility(String id, UseAbilityChallengeData challenge) {
        return new ChallengeEntryData(id, null, null, null, null, null, null, null, challenge);
    }

    public static ChallengeEntryData placeBlocks(String id, PlaceBlocksChallengeData challenge) {
        // Only this factory needs the ten-argument constructor, because the nine-argument one
        // stops before place_blocks.
        return new ChallengeEntryData(id, null, null, null, null, null, null, null, null, challenge);
    }

    public String id() {
        return this.id == null || this.id.isBlank() ? "challenge" : this.id;
    }

    public @Nullable MineBlocksChallengeData mineBlocks() {
        return this.mine_blocks;
    }

    public @Nullable KillMobsChallengeData killMobs() {
        return this.kill_mobs;
    }

    public @Nullable ObtainItemChallengeData obtainItem() {
        return this.obtain_item;
    }

    public @Nullable EnterBiomeChallengeData enterBiome() {
        return this.enter_biome;
    }

    public @Nullable EnterStructureChallengeData enterStructure() {
        return this.enter_structure;
    }

    public @Nullable HaveTierChallengeData haveTier() {
        return this.have_tier;
    }

    public @Nullable ReachYLevelChallengeData reachYLevel() {
        return this.reach_y_level;
    }

    public @Nullable UseAbilityChallengeData useAbility() {
        return this.use_ability;
    }

    public @Nullable PlaceBlocksChallengeData placeBlocks() {
        return this.place_blocks;
    }

    /**
     * Counted variants are checked in the order mine, kill, obtain, ability, place, and a count
     * below 1 is raised to 1, so a count of 0 gives 1. Biome, structure, tier and height goals
     * need a single completion, as does an entry with no variant.
     */
    public int requiredCount() {
        if (this.mine_blocks != null) {
            return Math.max(1, this.mine_blocks.count());
        }
        if (this.kill_mobs != null) {
            return Math.max(1, this.kill_mobs.count());
        }
        if (this.obtain_item != null) {
            return Math.max(1, this.obtain_item.count());
        }
        if (this.use_ability != null) {
            return Math.max(1, this.use_ability.count());
        }
        if (this.place_blocks != null) {
            return Math.max(1, this.place_blocks.count());
        }
        if (this.enter_biome != null || this.enter_structure != null || this.have_tier != null || this.reach_y_level != null) {
            return 1;
        }
        return 1;
    }

    /**
     * Keeps every variant, even several at once; a null newId becomes "challenge" through the
     * constructor.
     */
    public ChallengeEntryData withId(String newId) {
        return new ChallengeEntryData(
            newId,
            this.mine_blocks,
            this.kill_mobs,
            this.obtain_item,
            this.enter_biome,
            this.enter_structure,
            this.have_tier,
            this.reach_y_level,
            this.use_ability,
            this.place_blocks
        );
    }

    /**
     * Variants are checked in the order mine, kill, obtain, biome, structure, tier, height,
     * ability, place, and only the first non-null one survives. A null or blank id takes
     * fallbackId.
     */
    public ChallengeEntryData normalized(String fallbackId) {
        String normalizedId = this.id == null || this.id.isBlank() ? fallbackId : this.id;
        if (this.mine_blocks != null) {
            // The count is at least 1 and the tier is clamped to 1..5, so tier 7 becomes 5 and 0
            // becomes 1; toolType passes through even if null.
            return mining(normalizedId, new MineBlocksChallengeData(
                Math.max(1, this.mine_blocks.count()),
                Math.max(1, Math.min(5, this.mine_blocks.minimumTier())),
                this.mine_blocks.toolType()
            ));
        }
        if (this.kill_mobs != null) {
            String entityId = this.kill_mobs.entityId();
            // A null or blank entity id is kept as it is; only a non-blank id that fails to parse
            // as a resource location after trimming becomes null.
            if (entityId != null && !entityId.isBlank() && ResourceLocation.tryParse(entityId.trim()) == null) {
                entityId = null;
            }
            return kills(normalizedId, new KillMobsChallengeData(
                Math.max(1, this.kill_mobs.count()),
                Math.max(1, Math.min(5, this.kill_mobs.minimumTier())),
                this.kill_mobs.toolType(),
                entityId
            ));
        }
        if (this.obtain_item != null) {
            String itemId = this.obtain_item.itemId();
            // A null or unparseable id falls back to stone; trimming is used only for the check,
            // and the original string is stored.
            if (itemId == null || ResourceLocation.tryParse(itemId.trim()) == null) {
                itemId = "minecraft:stone";
            }
            return obtainItem(normalizedId, new ObtainItemChallengeData(itemId, Math.max(1, this.obtain_item.count())));
        }
        if (this.enter_biome != null) {
            String biomeId = this.enter_biome.biomeId();
            // Same fallback rule as the item id, defaulting to plains; the structure id below
            // defaults to the plains village.
            if (biomeId == null || ResourceLocation.tryParse(biomeId.trim()) == null) {
                biomeId = "minecraft:plains";
            }
            return enterBiome(normalizedId, new EnterBiomeChallengeData(biomeId));
        }
        if (this.enter_structure != null) {
            String structureId = this.enter_structure.structureId();
            if (structureId == null || ResourceLocation.tryParse(structureId.trim()) == null) {
                structureId = "minecraft:village_plains";
            }
            return enterStructure(normalizedId, new EnterStructureChallengeData(structureId));
        }
        if (this.have_tier != null) {
            // The tier is clamped to 1..5 like the other tiers; toolType passes through unchanged.
            return haveTier(normalizedId, new HaveTierChallengeData(
                Math.max(1, Math.min(5, this.have_tier.tier())),
                this.have_tier.toolType()
            ));
        }
        if (this.reach_y_level != null) {
            String direction = this.reach_y_level.direction();
            // The direction must be exactly "above" or "below"; anything else, null included,
            // becomes "above". The y value is not clamped.
            if (!"above".equals(direction) && !"below".equals(direction)) {
                direction = "above";
            }
            return reachYLevel(normalizedId, new ReachYLevelChallengeData(this.reach_y_level.y(), direction));
        }
        if (this.use_ability != null) {
            String ability = this.use_ability.ability();
            // A null or unknown ability becomes "strip", and a null tool type below becomes AXE.
            if (!"strip".equals(ability) && !"till".equals(ability) && !"path".equals(ability) && !"wax".equals(ability)) {
                ability = "strip";
            }
            MeldedToolType toolType = this.use_ability.toolType();
            if (toolType == null) {
                toolType = MeldedToolType.AXE;
            }
            return useAbility(normalizedId, new UseAbilityChallengeData(
                Math.max(1, this.use_ability.count()),
                Math.max(1, Math.min(5, this.use_ability.minimumTier())),
                toolType,
                ability
            ));
        }
        if (this.place_blocks != null) {
            // withTrowel is copied unchanged; only the count and tier are bounded.
            return placeBlocks(normalizedId, new PlaceBlocksChallengeData(
                Math.max(1, this.place_blocks.count()),
                Math.max(1, Math.min(5, this.place_blocks.minimumTier())),
                this.place_blocks.withTrowel()
            ));
        }
        // An entry with no variant becomes a mining challenge for one block at tier 1 with a
        // pickaxe.
        return mining(normalizedId, new MineBlocksChallengeData(1, 1, MeldedToolType.PICKAXE));
    }

    /**
     * Shallow copy: a new entry holding the same id and the same variant objects, not copies of
     * them.
     */
    public ChallengeEntryData copy() {
        return new ChallengeEntryData(
            this.id,
            this.mine_blocks,
            this.kill_mobs,
            this.obtain_item,
            this.enter_biome,
            this.enter_structure,
            this.have_tier,
            this.reach_y_level,
            this.use_ability,
            this.place_blocks
        );
    }
}
