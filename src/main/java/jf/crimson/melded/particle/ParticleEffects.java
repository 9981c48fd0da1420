package jf.crimson.melded.particle;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

public final class ParticleEffects {
    private ParticleEffects() {
    }

    /**
     * Dripping honey spread over the entity's body, sent from the server to the players nearby.
     */
    public static void stickyDripFromBody(Entity entity, int count) {
        if (!(entity.level() instanceof ServerLevel level)) {
            return;
        }
        level.sendParticles(ParticleTypes.DRIPPING_HONEY, entity.getX(), entity.getY(0.5D), entity.getZ(), count,
                entity.getBbWidth() / 4.0D, entity.getBbHeight() / 4.0D, entity.getBbWidth() / 4.0D, 0.0D);
    }
}
