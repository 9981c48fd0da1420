// Stand-in for Minecraft 1.21.1 (host); only what melded calls.
package net.minecraft.core.particles;

public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
}
