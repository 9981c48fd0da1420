// Stand-in for NeoForge 21.1 (host); only what melded calls.
package net.neoforged.neoforge.network;

import java.util.Map;
import java.util.Objects;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.fml.loading.StandInLoader;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/** Loopback to Minecraft.getInstance().player: payloads go through their codec to the other side's handler. */
public final class PacketDistributor {
    /** Sent by the client's player if a server player, else by the server player of its UUID. */
    public static void sendToServer(CustomPacketPayload payload) {
        Player client = Minecraft.getInstance().player;
        deliver(PayloadRegistrar.TO_SERVER, payload, Objects.requireNonNull(client instanceof ServerPlayer ? client
                : StandInLoader.server().getPlayerList().getPlayer(client.getUUID()), "no server player for the client"));
    }

    /** Handled only if the player is the client's (same UUID). */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        Player client = Minecraft.getInstance().player;
        boolean own = client != null && client.getUUID().equals(player.getUUID());
        // Other players' payloads are decoded but then dropped, not delivered as in NeoForge.
        deliver(PayloadRegistrar.TO_CLIENT, payload, own ? client : null);
    }

    /**
     * Unlike NeoForge, which reaches only players tracking the entity, this reaches every other
     * player in the entity's level.
     */
    public static void sendToPlayersTrackingEntity(Entity entity, CustomPacketPayload payload) {
        ((ServerLevel) entity.level()).players().stream().filter(player -> player != entity).forEach(player -> sendToPlayer(player, payload));
    }

    private static <T extends CustomPacketPayload> void deliver(Map<ResourceLocation, PayloadRegistrar.Registration<?>> side,
                                                                CustomPacketPayload payload, Player receiver) {
        ResourceLocation id = payload.type().id();
        PayloadRegistrar.Registration<T> registration = (PayloadRegistrar.Registration<T>) side.get(id);
        if (registration == null) {
            throw new IllegalStateException("Payload " + id + " is not registered for this direction");
        }
        FriendlyByteBuf buffer = new FriendlyByteBuf();
        registration.codec().encode(buffer, (T) payload);
        T decoded = registration.codec().decode(buffer);
        if (buffer.readableBytes() > 0) {
            throw new IllegalStateException("Payload " + id + " left bytes unread");
        }
        if (receiver != null) {
            // The handler runs within this call on the sender's thread, not later after the
            // payload crosses a connection.
            registration.handler().handle(decoded, new Context(receiver));
        }
    }

    private record Context(Player player) implements IPayloadContext {
        @Override
        public void enqueueWork(Runnable task) {
            task.run();
        }
    }
}
