/*
 * Registers the mod's particle types under the createarms namespace through one deferred register,
 * one field per effect. Each entry is a SimpleParticleType that carries no extra data, so whoever
 * spawns one passes the type itself as the particle options. Each is built with true, which sets
 * the type's override-limiter flag: the client then spawns it even beyond the usual 32-block
 * distance cutoff and under the minimal particle setting. The handles resolve only after
 * PARTICLE_TYPES has been attached to the mod event bus and registration has fired.
 */
package com.evnobex.createarms.register;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModParticles {

    /**
     * Declared first because every field below registers into it during static initialisation;
     * placed lower, it would still be null when those initialisers run.
     */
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

    /**
     * The string is the registry id that client resources and network sync refer to, e.g.
     * createarms:sn_flash; the field name can change freely, the string cannot.
     */
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> SN_FLASH =
            PARTICLE_TYPES.register("sn_flash", () -> new SimpleParticleType(true));

    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> SN_FLASH_BURST =
            PARTICLE_TYPES.register("sn_flash_burst", () -> new SimpleParticleType(true));

    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> SN_SHOCKWAVE =
            PARTICLE_TYPES.register("sn_shockwave", () -> new SimpleParticleType(true));

    /**
     * Vertical orientation gets its own type rather than being an option of SN_SHOCKWAVE, because
     * a SimpleParticleType has no parameters that could select it.
     */
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> SN_SHOCKWAVE_VERTICAL =
            PARTICLE_TYPES.register("sn_shockwave_vertical", () -> new SimpleParticleType(true));

    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> SN_BANG_CLUSTER =
            PARTICLE_TYPES.register("sn_bang_cluster", () -> new SimpleParticleType(true));

    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> SN_CORE_FIRE =
            PARTICLE_TYPES.register("sn_core_fire", () -> new SimpleParticleType(true));

    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> SN_BIG_SMOKE =
            PARTICLE_TYPES.register("sn_big_smoke", () -> new SimpleParticleType(true));

    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> SN_STREAMER_SMOKE =
            PARTICLE_TYPES.register("sn_streamer_smoke", () -> new SimpleParticleType(true));

    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> SN_SPARK =
            PARTICLE_TYPES.register("sn_spark", () -> new SimpleParticleType(true));

    /**
     * Size variants such as the small spark and the small dirt dust are separate types for the
     * same reason: nothing passed with a SimpleParticleType can carry a size.
     */
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> SN_SPARK_SMALL =
            PARTICLE_TYPES.register("sn_spark_small", () -> new SimpleParticleType(true));

    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> SN_GROUND_DEBRIS =
            PARTICLE_TYPES.register("sn_ground_debris", () -> new SimpleParticleType(true));

    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> SN_SPLINTER_DEBRIS =
            PARTICLE_TYPES.register("sn_splinter_debris", () -> new SimpleParticleType(true));

    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> SN_GLASS_DEBRIS =
            PARTICLE_TYPES.register("sn_glass_debris", () -> new SimpleParticleType(true));

    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> SN_DIRT_DUST =
            PARTICLE_TYPES.register("sn_dirt_dust", () -> new SimpleParticleType(true));

    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> SN_DIRT_DUST_SMALL =
            PARTICLE_TYPES.register("sn_dirt_dust_small", () -> new SimpleParticleType(true));

    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> SN_MUSHROOM_SMOKE =
            PARTICLE_TYPES.register("sn_mushroom_smoke", () -> new SimpleParticleType(true));

    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> SN_MUSHROOM_GROUND_RING =
            PARTICLE_TYPES.register("sn_mushroom_ground_ring", () -> new SimpleParticleType(true));

    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> SN_SCORCH_MARK =
            PARTICLE_TYPES.register("sn_scorch_mark", () -> new SimpleParticleType(true));

    /**
     * The mts_ entries follow the same pattern under a different prefix; the prefix is part of the
     * id only and changes no behaviour here.
     */
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> MTS_BASIC_BOMB =
            PARTICLE_TYPES.register("mts_basic_bomb", () -> new SimpleParticleType(true));

    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> MTS_HEAVY_BOMB =
            PARTICLE_TYPES.register("mts_heavy_bomb", () -> new SimpleParticleType(true));

    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> MTS_ROCKET_LAUNCHER =
            PARTICLE_TYPES.register("mts_rocket_launcher", () -> new SimpleParticleType(true));

    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> MTS_IMPACT_SMOKE =
            PARTICLE_TYPES.register("mts_impact_smoke", () -> new SimpleParticleType(true));
}
