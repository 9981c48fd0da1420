// Stand-in for Minecraft 1.21.1 (host); only what melded calls.
package net.minecraft.client.particle;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.entity.Entity;

public class ParticleEngine {
    public void createTrackingEmitter(Entity entity, ParticleOptions particle) {
    }
}
