package com.evnobex.createarms.client.particle;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.particles.SimpleParticleType;

import org.slf4j.LoggerFactory;

/**
 * Client-only provider that expands a preset into puffs of {@link MtsEffectManager} instead of
 * creating a vanilla particle, since a vanilla {@code Particle} draws only a single quad.
 */
public class MtsPresetParticleProvider implements ParticleProvider<SimpleParticleType> {
    private final SpriteSet sprites;
    private final Supplier<List<MtsEffectManager.Layer>> preset;

    public MtsPresetParticleProvider(SpriteSet sprites,
            Supplier<List<MtsEffectManager.Layer>> preset) {
        this.sprites = sprites;
        this.preset = preset;
    }

    @Override
    public Particle createParticle(SimpleParticleType type, ClientLevel level,
            double x, double y, double z, double vx, double vy, double vz) {
        try {
            // A non-zero velocity orients the preset along it; otherwise world axes are used.
            if (vx * vx + vy * vy + vz * vz > 1.0e-12D)
                MtsEffectManager.spawnPresetAlongAxis(level, x, y, z, preset.get(), sprites, vx, vy, vz);
            else
                MtsEffectManager.spawnPreset(level, x, y, z, preset.get(), sprites);
        } catch (Throwable t) {
            // Any failure is logged and swallowed so one bad preset cannot break the particle
            // engine.
            LoggerFactory.getLogger("createarms").error("MTS preset expansion failed", t);
        }
        // Null means no vanilla particle is added; the puffs live only in MtsEffectManager.
        return null;
    }
}
