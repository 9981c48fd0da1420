// Stand-in for Minecraft 1.21.1 (host); only what melded calls.
package net.minecraft.server.level;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final MinecraftServer server;

    public ServerPlayer(MinecraftServer server, ServerLevel level) {
        super(level);
        this.server = server;
    }

    /** On respawn the new player takes over the old one's: NeoForge copies only the persisted sub-tag of its data. */
    public void restoreFrom(ServerPlayer that, boolean keepEverything) {
        if (that.getPersistentData().contains(PERSISTED_NBT_TAG)) {
            getPersistentData().put(PERSISTED_NBT_TAG, that.getPersistentData().getCompound(PERSISTED_NBT_TAG));
        }
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }
}
