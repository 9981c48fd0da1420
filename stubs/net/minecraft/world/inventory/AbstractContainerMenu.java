// Stand-in for Minecraft 1.21.1 (host); only what melded calls.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();

    /** Sends changed slots to the client; the stand-in has nothing to send. */
    public void broadcastChanges() {
    }
}
