/*
 * Resolves a client spear attack on the server's main thread. The main-hand stack must be a spear
 * that is neither broken nor tier-locked for this player. The target must exist, differ from the
 * player and lie within interaction range. Only then does the player attack it and get back a
 * SpearHitFeedbackPacket naming the same entity.
 */
package jf.crimson.melded.network;

import jf.crimson.melded.tool.MeldedToolType;
import jf.crimson.melded.tool.ModularToolDurability;
import jf.crimson.melded.tool.ToolTierAccess;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public final class SpearAttackServerPayloadHandler {
    private SpearAttackServerPayloadHandler() {
    }

    public static void handle(SpearAttackPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) {
                return;
            }

            ItemStack spear = player.getMainHandItem();
            if (MeldedToolType.fromStack(spear) != MeldedToolType.SPEAR
                    || ModularToolDurability.isBroken(spear)
                    || ToolTierAccess.isLocked(player, spear)) {
                return;
            }

            // The reach is the player's entity interaction range, which the held spear's reach
            // modifier extends.
            Entity target = player.level().getEntity(packet.entityId());
            // An id unknown to the player's level gives null and ends the request. The zero extra
            // margin lets the plain interaction range decide.
            if (target == null || target == player || !player.canInteractWithEntity(target, 0.0D)) {
                return;
            }

            player.attack(target);
            // The feedback goes only to the attacker, not to the players tracking it.
            PacketDistributor.sendToPlayer(player, new SpearHitFeedbackPacket(packet.entityId()));
        });
    }
}
