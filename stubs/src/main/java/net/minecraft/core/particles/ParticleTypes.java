// Stand-in for the host class net.minecraft.core.particles.ParticleTypes.
package net.minecraft.core.particles;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/** The game's particle types the mod spawns, registered under their minecraft ids. */
public final class ParticleTypes {
    public static final SimpleParticleType BUBBLE = register("bubble", false);
    public static final SimpleParticleType CAMPFIRE_COSY_SMOKE = register("campfire_cosy_smoke", true);
    public static final SimpleParticleType CAMPFIRE_SIGNAL_SMOKE = register("campfire_signal_smoke", true);
    public static final SimpleParticleType CRIT = register("crit", false);
    public static final SimpleParticleType EXPLOSION_EMITTER = register("explosion_emitter", true);
    public static final SimpleParticleType FIREWORK = register("firework", false);
    public static final SimpleParticleType FLAME = register("flame", false);
    public static final SimpleParticleType FLASH = register("flash", false);
    public static final SimpleParticleType LARGE_SMOKE = register("large_smoke", false);
    public static final SimpleParticleType LAVA = register("lava", false);
    public static final SimpleParticleType POOF = register("poof", false);
    public static final SimpleParticleType SMOKE = register("smoke", false);
    public static final SimpleParticleType SOUL_FIRE_FLAME = register("soul_fire_flame", false);

    private ParticleTypes() {
    }

    private static SimpleParticleType register(String name, boolean overrideLimiter) {
        // This stub's ParticleType constructor drops the flag, so it changes nothing here; the
        // game keeps it on the type.
        SimpleParticleType type = new SimpleParticleType(overrideLimiter);
        BuiltInRegistries.PARTICLE_TYPE.register(ResourceLocation.withDefaultNamespace(name), type);
        return type;
    }
}
