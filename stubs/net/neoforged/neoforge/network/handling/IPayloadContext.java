// Stand-in for NeoForge 21.1 (host); only what melded calls.
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    /** On the server the sender; on the client the local player. */
    Player player();

    /** Runs the task on the main thread: here at once. */
    void enqueueWork(Runnable task);
}
