// Stand-in for Minecraft 1.21.1 (host); only what melded calls.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final ServerChunkCache chunkSource = new ServerChunkCache();

    public ServerLevel(MinecraftServer server) {
        super(false);
        this.server = server;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    public RegistryAccess registryAccess() {
        return new RegistryAccess();
    }

    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }

    public List<ServerPlayer> players() {
        return entities.stream().filter(entity -> entity instanceof ServerPlayer && !entity.isRemoved()).map(ServerPlayer.class::cast).toList();
    }

    public void addNewPlayer(ServerPlayer player) {
        addFreshEntity(player);
    }

    /** The particles sendParticles was given, in order. */
    public final List<ParticleOptions> sentParticles = new ArrayList<>();

    public <T extends ParticleOptions> int sendParticles(T options, double x, double y, double z, int count,
                                                         double xDist, double yDist, double zDist, double speed) {
        // Records the options instead of sending packets, and returns count, where the game
        // returns how many players it sent to.
        sentParticles.add(options);
        return count;
    }

    /** Each entity ticks: tickCount, EntityTickEvent.Post (players: their inventory, then PlayerTickEvent.Post). */
    public void tick() {
        setGameTime(getGameTime() + 1);
        for (Entity entity : List.copyOf(entities)) {
            if (!entity.isRemoved()) {
                entity.tickCount++;
                NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(entity));
                if (entity instanceof Player player) {
                    player.getInventory().tick();
                    NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(player));
                }
            }
        }
    }
}
