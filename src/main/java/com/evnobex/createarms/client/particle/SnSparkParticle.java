package com.evnobex.createarms.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.particles.SimpleParticleType;

/**
 * Tumbling spark shard. Each particle gets a base colour jittered
 * independently per channel by {@code colorVariance}, and shrinks from
 * {@code startSize} to {@code endSize} over its lifetime. With
 * {@code emberFade} the green channel decays over time so the spark reads
 * as a cooling ember. Gravity and friction are left to the vanilla tick.
 */
public class SnSparkParticle extends TumblingQuadParticle {
    private final SpriteSet sprites;
    private final float baseR, baseG, baseB;
    private final boolean emberFade;
    private final float startSize;
    private final float endSize;

    public SnSparkParticle(
            ClientLevel level, double x, double y, double z,
            double vx, double vy, double vz,
            SpriteSet sprites,
            float baseR, float baseG, float baseB, float colorVariance,
            boolean emberFade,
            float tumbleSpeed,
            int lifetimeTicks,
            float startSize,
            float endSize
    ) {
        super(level, x, y, z, vx, vy, vz, tumbleSpeed);
        this.sprites = sprites;
        this.lifetime = lifetimeTicks;
        this.startSize = startSize;
        this.endSize = endSize;
        this.quadSize = startSize;
        this.emberFade = emberFade;

        // Independent per-channel jitter (not a shared brightness delta).
        this.baseR = clampColor(baseR + (random.nextFloat() - 0.5f) * colorVariance);
        this.baseG = clampColor(baseG + (random.nextFloat() - 0.5f) * colorVariance);
        this.baseB = clampColor(baseB + (random.nextFloat() - 0.5f) * colorVariance);
        // With variance 0.2, each channel shifts by up to ±0.1 and is then clamped to [0, 1]. rCol
        // and bCol keep these values; only gCol changes later, and only with emberFade.
        this.rCol = this.baseR;
        this.gCol = this.baseG;
        this.bCol = this.baseB;

        // A burst at (near-)zero velocity picks a random direction biased
        // upward so shards spray outward/up; otherwise the given velocity is used.
        double spd = Math.sqrt(vx * vx + vy * vy + vz * vz);
        if (spd < 1.0e-2) {
            double angle = random.nextDouble() * Math.PI * 2.0;
            // Elevation spans −0.1π to 0.4π (−18° to 72°), and speed spans 0.3 to 1.0. The extra
            // 0.2 on yd lifts shards further.
            double elevation = (random.nextDouble() - 0.2) * Math.PI * 0.5;
            double randSpeed = 0.3 + random.nextDouble() * 0.7;
            this.xd = Math.cos(angle) * Math.cos(elevation) * randSpeed;
            this.yd = Math.sin(elevation) * randSpeed + 0.2;
            this.zd = Math.sin(angle) * Math.cos(elevation) * randSpeed;
        } else {
            // Both branches overwrite the velocity set up by the base constructor.
            this.xd = vx;
            this.yd = vy;
            this.zd = vz;
        }

        // In the vanilla tick, yd falls by 0.04 × 0.4 = 0.016 per tick, and velocity is then
        // multiplied by 0.9.
        this.gravity = 0.4f;
        this.friction = 0.9f;

        setSpriteFromAge(sprites);
    }

    private static float clampColor(float v) {
        return Math.max(0.0f, Math.min(1.0f, v));
    }

    @Override
    public ParticleRenderType getRenderType() {
        return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }

    @Override
    public void tick() {
        super.tick();
        setSpriteFromAge(sprites);

        // lifetime is a divisor and must be positive. With the default sizes, at progress 0.5 the
        // size is 1.2 − 1.18 × 0.707 ≈ 0.37.
        float progress = (float) age / lifetime;
        float eased = (float) Math.sin(progress * Math.PI * 0.5);
        quadSize = startSize + (endSize - startSize) * eased;

        // Ember mode: green falls off with age (floored at 0.2), shifting the
        // spark towards red as it burns out.
        if (emberFade) {
            // With baseG 0.9, green is 0.45 at half life. The 0.2 floor applies once progress ≥ 1
            // − 0.2/baseG.
            gCol = Math.max(0.2f, baseG * (1.0f - progress));
        }

        // Quadratic alpha decay, sharper towards the end than a linear fade.
        alpha = 1.0f - progress * progress;
    }

    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;
        private final float baseR, baseG, baseB;
        private final float colorVariance;
        private final float tumbleSpeed;
        private final boolean emberFade;
        private final int lifetimeTicks;
        private final float startSize;
        private final float endSize;

        public Provider(SpriteSet sprites) {
            // Default base colour is (1.0, 0.9, 0.4) with ±0.1 jitter, ember fade, 0.35 rad/tick
            // tumble, a 10-tick life, and size 1.2 → 0.02.
            this(sprites, 1.0f, 0.9f, 0.4f, 0.2f, true, 0.35f, 10, 1.2f, 0.02f);
        }

        public Provider(
                SpriteSet sprites,
                float baseR, float baseG, float baseB, float colorVariance,
                boolean emberFade, float tumbleSpeed,
                int lifetimeTicks, float startSize, float endSize
        ) {
            this.sprites = sprites;
            this.baseR = baseR;
            this.baseG = baseG;
            this.baseB = baseB;
            this.colorVariance = colorVariance;
            this.emberFade = emberFade;
            this.tumbleSpeed = tumbleSpeed;
            this.lifetimeTicks = lifetimeTicks;
            this.startSize = startSize;
            this.endSize = endSize;
        }

        @Override
        public Particle createParticle(
                SimpleParticleType type, ClientLevel level,
                double x, double y, double z,
                double vx, double vy, double vz
        ) {
            // Velocity is passed through unchanged; a near-zero value triggers the random burst in
            // the constructor.
            return new SnSparkParticle(level, x, y, z, vx, vy, vz, sprites,
                    baseR, baseG, baseB, colorVariance,
                    emberFade, tumbleSpeed, lifetimeTicks, startSize, endSize);
        }
    }
}
