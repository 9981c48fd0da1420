/*
 * Turns each server-to-client packet into a change on the client. Sync packets replace the cached
 * tabs, challenge progress, unlock progress or tool materials through the classes that own them.
 * Unlock and completion packets become system toasts titled with the node name. The effect packets
 * act on the client level or local player, and those handlers do nothing while that level or
 * player is null, as before joining a world.
 */
package jf.crimson.melded.challenge.network;

import jf.crimson.melded.challenge.client.ClientChallengeTabs;
import jf.crimson.melded.challenge.progress.PlayerChallengeProgress;
import jf.crimson.melded.material.PlayerMaterialProgress;
import jf.crimson.melded.network.SiphonAirLockPacket;
import jf.crimson.melded.network.SlippingPlayerPacket;
import jf.crimson.melded.network.SpearHitFeedbackPacket;
import jf.crimson.melded.network.SyncToolMaterialsPacket;
import jf.crimson.melded.network.UnwieldySelfHitPacket;
import jf.crimson.melded.network.ToolMaterialsClientPayloadHandler;
import jf.crimson.melded.tool.MeldedToolType;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.toasts.SystemToast;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client handlers of the server-to-client packets; only ChallengeTabNetworking's client
 * registration names them.
 */
public final class ClientPayloadHandlers {
    private ClientPayloadHandlers() {
    }

    public static void handleSyncChallengeTabs(SyncChallengeTabsPacket packet, IPayloadContext context) {
        // The received list replaces the client's tabs wholesale; nothing is merged.
        ClientChallengeTabs.replace(packet.tabs());
    }

    public static void handleSyncChallengeProgress(SyncChallengeProgressPacket packet, IPayloadContext context) {
        // Replaces the synced progress values with the packet's map as a whole.
        PlayerChallengeProgress.replaceSynced(packet.values());
    }

    public static void handleSyncUnlockProgress(SyncUnlockProgressPacket packet, IPayloadContext context) {
        // The packet is passed whole to PlayerMaterialProgress, which owns how tiers, tool types
        // and materials are applied.
        PlayerMaterialProgress.applyClientSync(packet);
    }

    public static void handleSyncToolMaterials(SyncToolMaterialsPacket packet, IPayloadContext context) {
        // Delegated as is, passing the context along too.
        ToolMaterialsClientPayloadHandler.handle(packet, context);
    }

    public static void handleChallengeCompleted(ChallengeCompletedPacket packet, IPayloadContext context) {
        // The title is the node name from the packet; the message is a translated fixed text.
        toast(packet.name(), Component.translatable("melded.toast.challenge_completed"));
    }

    public static void handleMaterialTierUnlocked(MaterialTierUnlockedPacket packet, IPayloadContext context) {
        // The translation receives two arguments in order: the translated tool type name and the
        // tier number.
        toast(packet.challengeName(), Component.translatable("melded.toast.tier_unlocked",
                toolTypeName(packet.toolType()), packet.tier()));
    }

    public static void handleToolTypeUnlocked(ToolTypeUnlockedPacket packet, IPayloadContext context) {
        toast(packet.challengeName(), Component.translatable("melded.toast.tool_type_unlocked",
                toolTypeName(packet.toolType())));
    }

    public static void handleMaterialUnlocked(MaterialUnlockedPacket packet, IPayloadContext context) {
        // The material id is passed as its "namespace:path" text, not as a translated name.
        toast(packet.challengeName(), Component.translatable("melded.toast.material_unlocked",
                packet.materialId().toString()));
    }

    public static void handleSpearHitFeedback(SpearHitFeedbackPacket packet, IPayloadContext context) {
        Minecraft minecraft = Minecraft.getInstance();
        // The packet carries a network entity id, looked up in the current client level. It is
        // skipped when there is no level or the entity is no longer known there.
        Entity target = minecraft.level != null ? minecraft.level.getEntity(packet.entityId()) : null;
        if (target != null) {
            // The crit emitter follows the target entity rather than a fixed position.
            minecraft.particleEngine.createTrackingEmitter(target, ParticleTypes.CRIT);
        }
    }

    public static void handleSiphonAirLock(SiphonAirLockPacket packet, IPayloadContext context) {
        Player player = Minecraft.getInstance().player;
        if (player != null) {
            // The server's air value is set directly on the local player, overriding the client's
            // own count.
            player.setAirSupply(packet.airSupply());
        }
    }

    public static void handleUnwieldySelfHit(UnwieldySelfHitPacket packet, IPayloadContext context) {
        Player player = Minecraft.getInstance().player;
        if (player != null) {
            // Played only on this client, at the local player, with volume and pitch 1.
            player.playSound(SoundEvents.PLAYER_HURT, 1.0F, 1.0F);
        }
    }

    public static void handleSlippingPlayer(SlippingPlayerPacket packet, IPayloadContext context) {
        ClientLevel level = Minecraft.getInstance().level;
        // Only player entities take the motion; other entity kinds and unknown ids are ignored.
        if (level != null && level.getEntity(packet.entityId()) instanceof Player player) {
            player.setDeltaMovement(packet.motion());
        }
    }

    private static Component toolTypeName(MeldedToolType toolType) {
        // The key is built from the path of the tool type's id; a path "x" gives "item.melded.x",
        // so a matching item translation must exist.
        return Component.translatable("item.melded." + toolType.id().getPath());
    }

    private static void toast(String challengeName, Component message) {
        Minecraft minecraft = Minecraft.getInstance();
        // The title is a literal, so node names show exactly as typed and are not looked up as
        // translation keys.
        SystemToast.add(minecraft.getToasts(), SystemToast.SystemToastId.PERIODIC_NOTIFICATION,
                Component.literal(challengeName), message);
    }
}
