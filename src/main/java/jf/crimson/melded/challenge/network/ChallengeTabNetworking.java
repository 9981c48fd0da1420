/*
 * Registers every custom network payload the mod uses, under payload version "1", when the mod
 * event bus fires RegisterPayloadHandlersEvent. The ten server-bound types are always bound to
 * their server handlers. The thirteen client-bound types are then registered through one of two
 * nested helpers, chosen by the physical side. On a client install they get real client handlers,
 * while a dedicated server binds the same types and codecs to empty handlers so it can still
 * encode and send them. The two helper lists must stay in step with each other.
 */
package jf.crimson.melded.challenge.network;

import jf.crimson.melded.network.AttackSwingPacket;
import jf.crimson.melded.network.AutofillMaterialPacket;
import jf.crimson.melded.network.AutofillMaterialServerPayloadHandler;
import jf.crimson.melded.network.SiphonAirLockPacket;
import jf.crimson.melded.network.SlippingMotionPacket;
import jf.crimson.melded.network.SlippingMotionServerPayloadHandler;
import jf.crimson.melded.network.SlippingPlayerPacket;
import jf.crimson.melded.network.SpearAttackPacket;
import jf.crimson.melded.network.SpearAttackServerPayloadHandler;
import jf.crimson.melded.network.SpearHitFeedbackPacket;
import jf.crimson.melded.network.SyncToolMaterialsPacket;
import jf.crimson.melded.network.TrowelPlaceLinePacket;
import jf.crimson.melded.network.TrowelPlaceLineServerPayloadHandler;
import jf.crimson.melded.network.TrowelPreviewClientPayloadHandler;
import jf.crimson.melded.network.TrowelPreviewServerPayloadHandler;
import jf.crimson.melded.network.TrowelPreviewSyncPacket;
import jf.crimson.melded.network.TrowelPreviewUpdatePacket;
import jf.crimson.melded.network.UnwieldySelfHitPacket;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.loading.FMLLoader;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

@EventBusSubscriber(modid = "melded", bus = EventBusSubscriber.Bus.MOD)
public final class ChallengeTabNetworking {
    /**
     * Holds only static registration code, so it is never instantiated.
     */
    private ChallengeTabNetworking() {
    }

    /**
     * Runs on the mod bus during payload registration; every type is bound through the one
     * registrar obtained below, so all of them share the same version string.
     */
    @SubscribeEvent
    public static void register(RegisterPayloadHandlersEvent event) {
        // The version string is compared between the two sides for these payloads, so changing it
        // separates this build's payloads from peers still registering "1".
        PayloadRegistrar registrar = event.registrar("1");

        // Server-bound types: the client sends these and the handler runs on the server with the
        // sending player in the context. The three tab edits and the tab order save go to
        // ChallengeTabServerPayloadHandler, which does its own permission checks.
        registrar.playToServer(RequestChallengeTabsPacket.TYPE, RequestChallengeTabsPacket.STREAM_CODEC, ChallengeTabServerPayloadHandler::handleRequest);
        registrar.playToServer(SaveChallengeTabPacket.TYPE, SaveChallengeTabPacket.STREAM_CODEC, ChallengeTabServerPayloadHandler::handleSave);
        registrar.playToServer(DeleteChallengeTabPacket.TYPE, DeleteChallengeTabPacket.STREAM_CODEC, ChallengeTabServerPayloadHandler::handleDelete);
        registrar.playToServer(AutofillMaterialPacket.TYPE, AutofillMaterialPacket.STREAM_CODEC, AutofillMaterialServerPayloadHandler::handle);
        registrar.playToServer(SpearAttackPacket.TYPE, SpearAttackPacket.STREAM_CODEC, SpearAttackServerPayloadHandler::handle);
        registrar.playToServer(AttackSwingPacket.TYPE, AttackSwingPacket.STREAM_CODEC, AttackSwingPacket::handle);
        registrar.playToServer(SaveChallengeTabOrderPacket.TYPE, SaveChallengeTabOrderPacket.STREAM_CODEC, ChallengeTabServerPayloadHandler::handleSaveOrder);
        registrar.playToServer(SlippingMotionPacket.TYPE, SlippingMotionPacket.STREAM_CODEC, SlippingMotionServerPayloadHandler::handle);
        registrar.playToServer(TrowelPlaceLinePacket.TYPE, TrowelPlaceLinePacket.STREAM_CODEC, TrowelPlaceLineServerPayloadHandler::handle);
        registrar.playToServer(TrowelPreviewUpdatePacket.TYPE, TrowelPreviewUpdatePacket.STREAM_CODEC, TrowelPreviewServerPayloadHandler::handle);

        // FMLLoader.getDist reports the physical side. A single-player world, whose integrated
        // server runs inside the client install, therefore takes the client branch and gets the
        // real handlers, and only a dedicated server takes the else branch.
        if (FMLLoader.getDist() == Dist.CLIENT) {
            ClientRegistration.register(registrar);
        } else {
            DedicatedServerRegistration.register(registrar);
        }
    }

    /**
     * Kept in its own nested class so the client handler classes it references are only loaded
     * when this branch actually runs, which never happens on a dedicated server.
     */
    private static final class ClientRegistration {
        private static void register(PayloadRegistrar registrar) {
            registrar.playToClient(SyncChallengeTabsPacket.TYPE, SyncChallengeTabsPacket.STREAM_CODEC, ClientPayloadHandlers::handleSyncChallengeTabs);
            registrar.playToClient(ChallengeCompletedPacket.TYPE, ChallengeCompletedPacket.STREAM_CODEC, ClientPayloadHandlers::handleChallengeCompleted);
            registrar.playToClient(SyncChallengeProgressPacket.TYPE, SyncChallengeProgressPacket.STREAM_CODEC, ClientPayloadHandlers::handleSyncChallengeProgress);
            registrar.playToClient(SyncToolMaterialsPacket.TYPE, SyncToolMaterialsPacket.STREAM_CODEC, ClientPayloadHandlers::handleSyncToolMaterials);
            registrar.playToClient(MaterialTierUnlockedPacket.TYPE, MaterialTierUnlockedPacket.STREAM_CODEC, ClientPayloadHandlers::handleMaterialTierUnlocked);
            registrar.playToClient(MaterialUnlockedPacket.TYPE, MaterialUnlockedPacket.STREAM_CODEC, ClientPayloadHandlers::handleMaterialUnlocked);
            registrar.playToClient(ToolTypeUnlockedPacket.TYPE, ToolTypeUnlockedPacket.STREAM_CODEC, ClientPayloadHandlers::handleToolTypeUnlocked);
            registrar.playToClient(SyncUnlockProgressPacket.TYPE, SyncUnlockProgressPacket.STREAM_CODEC, ClientPayloadHandlers::handleSyncUnlockProgress);
            registrar.playToClient(SpearHitFeedbackPacket.TYPE, SpearHitFeedbackPacket.STREAM_CODEC, ClientPayloadHandlers::handleSpearHitFeedback);
            registrar.playToClient(SiphonAirLockPacket.TYPE, SiphonAirLockPacket.STREAM_CODEC, ClientPayloadHandlers::handleSiphonAirLock);
            registrar.playToClient(UnwieldySelfHitPacket.TYPE, UnwieldySelfHitPacket.STREAM_CODEC, ClientPayloadHandlers::handleUnwieldySelfHit);
            registrar.playToClient(SlippingPlayerPacket.TYPE, SlippingPlayerPacket.STREAM_CODEC, ClientPayloadHandlers::handleSlippingPlayer);
            registrar.playToClient(TrowelPreviewSyncPacket.TYPE, TrowelPreviewSyncPacket.STREAM_CODEC, TrowelPreviewClientPayloadHandler::handle);
        }
    }

    /**
     * Registers the same thirteen client-bound types, in the same order and with the same codecs
     * as ClientRegistration, but with do-nothing handlers. A client-bound packet added to one list
     * and not the other would be registered on only one physical side.
     */
    private static final class DedicatedServerRegistration {
        private static void register(PayloadRegistrar registrar) {
            registrar.playToClient(SyncChallengeTabsPacket.TYPE, SyncChallengeTabsPacket.STREAM_CODEC, noOp());
            registrar.playToClient(ChallengeCompletedPacket.TYPE, ChallengeCompletedPacket.STREAM_CODEC, noOp());
            registrar.playToClient(SyncChallengeProgressPacket.TYPE, SyncChallengeProgressPacket.STREAM_CODEC, noOp());
            registrar.playToClient(SyncToolMaterialsPacket.TYPE, SyncToolMaterialsPacket.STREAM_CODEC, noOp());
            registrar.playToClient(MaterialTierUnlockedPacket.TYPE, MaterialTierUnlockedPacket.STREAM_CODEC, noOp());
            registrar.playToClient(MaterialUnlockedPacket.TYPE, MaterialUnlockedPacket.STREAM_CODEC, noOp());
            registrar.playToClient(ToolTypeUnlockedPacket.TYPE, ToolTypeUnlockedPacket.STREAM_CODEC, noOp());
            registrar.playToClient(SyncUnlockProgressPacket.TYPE, SyncUnlockProgressPacket.STREAM_CODEC, noOp());
            registrar.playToClient(SpearHitFeedbackPacket.TYPE, SpearHitFeedbackPacket.STREAM_CODEC, noOp());
            registrar.playToClient(SiphonAirLockPacket.TYPE, SiphonAirLockPacket.STREAM_CODEC, noOp());
            registrar.playToClient(UnwieldySelfHitPacket.TYPE, UnwieldySelfHitPacket.STREAM_CODEC, noOp());
            registrar.playToClient(SlippingPlayerPacket.TYPE, SlippingPlayerPacket.STREAM_CODEC, noOp());
            registrar.playToClient(TrowelPreviewSyncPacket.TYPE, TrowelPreviewSyncPacket.STREAM_CODEC, noOp());
        }

        // Client-bound packets are never handled on a dedicated server.
        private static <T extends CustomPacketPayload> IPayloadHandler<T> noOp() {
            // Generic so one helper serves every payload type: T is inferred from each
            // playToClient call, and the returned handler ignores both the payload and the
            // context.
            return (payload, context) -> {
            };
        }
    }
}
