package jf.crimson.melded.modifier.event;

import jf.crimson.melded.modifier.data.ToolModifierLevels;
import jf.crimson.melded.network.UnwieldySelfHitPacket;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/** A hit with an Unwieldy tool may rebound on its holder. */
@EventBusSubscriber(modid = "melded")
public final class UnwieldyModifierEvents {
    public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("melded", "unwieldy");
    // Rebound chance per modifier level, e.g. 0.3 at level 3.
    private static final float CHANCE_PER_LEVEL = 0.1F;
    private static boolean applyingSelfHit;

    private UnwieldyModifierEvents() {
    }

    public static boolean isApplyingSelfHit() {
        return applyingSelfHit;
    }

    @SubscribeEvent
    public static void reboundHit(LivingDamageEvent.Post event) {
        // The self-hit below posts this event again; it never rebounds itself.
        if (applyingSelfHit || !(event.getSource().getEntity() instanceof ServerPlayer player)
                || event.getSource().getDirectEntity() != player || event.getNewDamage() <= 0) {
            return;
        }

        int level = ToolModifierLevels.getLevel(SplittingModifierEvents.getDamageTool(player), ID);
        if (level <= 0 || player.getRandom().nextFloat() >= level * CHANCE_PER_LEVEL) {
            return;
        }

        // The holder takes the hit's damage as its own attack.
        applyingSelfHit = true;
        try {
            player.hurt(player.damageSources().playerAttack(player), event.getNewDamage());
        } finally {
            applyingSelfHit = false;
        }
        PacketDistributor.sendToPlayer(player, new UnwieldySelfHitPacket());
    }
}
