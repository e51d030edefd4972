// Stand-in for the host class net.minecraft.core.particles.ParticleOptions.
package net.minecraft.core.particles;

/** What a spawned particle is: its type plus any options. */
public interface ParticleOptions {
    ParticleType<?> getType();
}
