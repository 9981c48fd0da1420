// Stand-in for Minecraft 1.21.1 (host); only what melded calls.
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.entity.Entity;

/** Records the emitters it is asked for. */
public class ParticleEngine {
    public final List<TrackingEmitter> emitters = new ArrayList<>();

    public void createTrackingEmitter(Entity entity, ParticleOptions particle) {
        emitters.add(new TrackingEmitter(entity, particle));
    }

    public record TrackingEmitter(Entity entity, ParticleOptions particle) {
    }
}
