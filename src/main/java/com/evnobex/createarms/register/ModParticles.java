package com.evnobex.createarms.register;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Particle types under "createarms". Every one passes true for the override-limiter flag. That
 * lets these particles spawn even far from the camera or with the client's particle setting
 * reduced, which matters for large explosions seen from a distance.
 */
public class ModParticles {

    public static final DeferredRegister<ParticleType<?>> PARTICLE_TYPES =
            DeferredRegister.create(Registries.PARTICLE_TYPE, "createarms");

    // Explosion Fireball Particles
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> CUSTOM_EXPLOSION =
            PARTICLE_TYPES.register("custom_explosion", () -> new SimpleParticleType(true));

    // Shockwave Ring Particles
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> CUSTOM_SHOCKWAVE =
            PARTICLE_TYPES.register("custom_shockwave", () -> new SimpleParticleType(true));

    // Missile Launch Smoke Particles
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> MISSILE_SMOKE =
            PARTICLE_TYPES.register("missile_smoke", () -> new SimpleParticleType(true));

    // Missile Launch Shockwave Particles
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> MISSILE_SHOCKWAVE =
            PARTICLE_TYPES.register("missile_shockwave", () -> new SimpleParticleType(true));

    // 白雾拖尾粒子
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> WHITE_SMOKE_TRAIL =
            PARTICLE_TYPES.register("white_smoke_trail", () -> new SimpleParticleType(true));
}
