// Stand-in for Minecraft 1.21.1 (host); only what melded calls.
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final ParticleType<BlockParticleOption> BLOCK = new ParticleType<>();
    public static final SimpleParticleType CRIT = new SimpleParticleType();
    public static final SimpleParticleType DRIPPING_HONEY = new SimpleParticleType();

    private ParticleTypes() {
    }
}
