package jf.crimson.melded.material;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import jf.crimson.melded.challenge.network.SyncUnlockProgressPacket;
import jf.crimson.melded.tool.MeldedToolType;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * A player's unlocks: the material tier per tool type (1 to start), unlocked tool types and
 * unlocked materials. The server keeps them in the player's persisted data; a client reads the
 * last copy the server synced, so lock checks answer on both sides.
 */
public final class PlayerMaterialProgress {
    private static final String KEY = "melded:material_progress";
    private static final String TIERS = "tiers";
    private static final String TOOLS = "tools";
    private static final String MATERIALS = "materials";
    private static volatile SyncUnlockProgressPacket clientCopy = new SyncUnlockProgressPacket(Map.of(), Set.of(), Set.of());

    private PlayerMaterialProgress() {
    }

    public static int getUnlockedTier(Player player, MeldedToolType type) {
        int tier = player.level().isClientSide
                ? clientCopy.tiers().getOrDefault(type, 0)
                : stored(player, TIERS).getInt(type.name());
        return Math.max(1, tier);
    }

    private static boolean isToolTypeUnlocked(Player player, MeldedToolType type) {
        return player.level().isClientSide
                ? clientCopy.toolTypes().contains(type)
                : stored(player, TOOLS).getBoolean(type.name());
    }

    public static boolean isMaterialUnlocked(Player player, ResourceLocation material) {
        return player.level().isClientSide
                ? clientCopy.materials().contains(material)
                : stored(player, MATERIALS).getBoolean(material.toString());
    }

    /** Raises the type's tier; true when it went up. */
    public static boolean unlockTier(ServerPlayer player, MeldedToolType type, int tier) {
        if (tier <= getUnlockedTier(player, type)) {
            return false;
        }
        section(player, TIERS).putInt(type.name(), tier);
        return true;
    }

    /** True when newly unlocked. */
    public static boolean unlockToolType(ServerPlayer player, MeldedToolType type) {
        return unlock(player, TOOLS, type.name());
    }

    /** True when newly unlocked. */
    public static boolean unlockMaterial(ServerPlayer player, ResourceLocation material) {
        return unlock(player, MATERIALS, material.toString());
    }

    public static void syncToPlayer(ServerPlayer player) {
        Map<MeldedToolType, Integer> tiers = new EnumMap<>(MeldedToolType.class);
        Set<MeldedToolType> toolTypes = EnumSet.noneOf(MeldedToolType.class);
        for (MeldedToolType type : MeldedToolType.values()) {
            if (stored(player, TIERS).contains(type.name())) {
                tiers.put(type, getUnlockedTier(player, type));
            }
            if (isToolTypeUnlocked(player, type)) {
                toolTypes.add(type);
            }
        }
        Set<ResourceLocation> materials = new HashSet<>();
        for (String id : stored(player, MATERIALS).getAllKeys()) {
            materials.add(ResourceLocation.parse(id));
        }
        PacketDistributor.sendToPlayer(player, new SyncUnlockProgressPacket(tiers, toolTypes, materials));
    }

    /** Keeps the copy the server sent, for lock checks on the client. */
    public static void applyClientSync(SyncUnlockProgressPacket packet) {
        clientCopy = packet;
    }

    private static boolean unlock(ServerPlayer player, String section, String id) {
        CompoundTag entries = section(player, section);
        if (entries.getBoolean(id)) {
            return false;
        }
        entries.putBoolean(id, true);
        return true;
    }

    private static CompoundTag stored(Player player, String section) {
        return persisted(player).getCompound(KEY).getCompound(section);
    }

    /** The part of the player's data that NeoForge copies to the respawned player, created when missing. */
    public static CompoundTag persisted(Player player) {
        CompoundTag data = player.getPersistentData();
        if (!data.contains(Player.PERSISTED_NBT_TAG)) {
            data.put(Player.PERSISTED_NBT_TAG, new CompoundTag());
        }
        return data.getCompound(Player.PERSISTED_NBT_TAG);
    }

    /** The server's stored section, created when missing. */
    private static CompoundTag section(ServerPlayer player, String name) {
        CompoundTag persistent = persisted(player);
        if (!persistent.contains(KEY)) {
            persistent.put(KEY, new CompoundTag());
        }
        CompoundTag progress = persistent.getCompound(KEY);
        if (!progress.contains(name)) {
            progress.put(name, new CompoundTag());
        }
        return progress.getCompound(name);
    }
}
