// Stand-in for the host class net.minecraft.core.particles.ParticleType.
package net.minecraft.core.particles;

/** A kind of particle; the flag lets it spawn past the client's distance and amount limits. */
public abstract class ParticleType<T extends ParticleOptions> {
    protected ParticleType(boolean overrideLimiter) {
    }
}
