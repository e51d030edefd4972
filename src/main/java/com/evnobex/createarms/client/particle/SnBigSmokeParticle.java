/*
 * Moves a smoke puff from its spawn point out to a randomly chosen offset, then lifts it slowly
 * and fades it. The constructor picks the offset, colour and sprite once from the particle's
 * random source and stores them in final fields. Each tick, tick() uses the current age to choose
 * between the eased move and the slow lift, then works out alpha from how much lifetime is left.
 * The nested Provider keeps the spawn settings and passes them, with the position, to
 * CustomSmokeManager instead of building a particle itself.
 */
package com.evnobex.createarms.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;

/**
 * Large smoke puff for the opening stage of the explosion.
 *   Rise  (ticks 0-9)  — sine ease-out toward a target offset along one of four
 *                        cardinal directions (with angular jitter).
 *   Drift (ticks 10+)  — slow constant upward drift.
 *   Fade  (last FADE_TICKS ticks) — alpha fades linearly to 0.
 * The provider hands spawning over to {@link CustomSmokeManager}.
 */
public class SnBigSmokeParticle extends TextureSheetParticle {
    /**
     * Four axis-aligned unit vectors stored as {x, z}. One is picked per particle and then rotated
     * by the jitter, so puffs gather into four lobes instead of spreading evenly around a circle.
     */
    private static final double[][] DIRECTIONS = {
        {0, -1}, {0, 1}, {1, 0}, {-1, 0}
    };

    /**
     * Spawn position, kept so the rise phase can set an absolute position as base plus eased
     * offset rather than adding up small steps.
     */
    private final double baseX, baseY, baseZ;
    /**
     * Offset reached at the end of the rise, measured from the base. targetY is never negative as
     * long as spreadScale is not negative.
     */
    private final double targetX, targetY, targetZ;
    /**
     * Kept so tick() can write it back into quadSize each tick, which holds the puff at one size
     * for its whole life.
     */
    private final float size;

    /**
     * Last age of the rise phase. t = age / RISE_TICKS reaches 1 here, so the puff arrives exactly
     * on its target at this age.
     */
    private static final int RISE_TICKS = 9;
    private static final double SLOW_RISE_SPEED = 0.02;
    /**
     * When lifetime is shorter than this, fadeStartAge is negative. For example, lifetime 50 gives
     * a fade start of -50, so the puff begins at alpha 0.8 * (1 - 51/100) ≈ 0.39.
     */
    private static final int FADE_TICKS = 100;
    private static final float INITIAL_ALPHA = 0.8f;

    public SnBigSmokeParticle(ClientLevel level,
                                 double x, double y, double z,
                                 double vx, double vy, double vz,
                                 SpriteSet sprites,
                                 float[][] colorPalette,
                                 int lifetimeTicks,
                                 float size,
                                 float spreadScale) {
        // Motion comes only from setPos in tick(), so the base class is given zero velocity.
        super(level, x, y, z, 0, 0, 0);
        this.baseX = x;
        this.baseY = y;
        this.baseZ = z;
        this.size = size;
        this.quadSize = size;
        this.lifetime = lifetimeTicks;

        double[] dir = DIRECTIONS[random.nextInt(DIRECTIONS.length)];
        // Jitter is spread evenly within ±20 degrees of the chosen axis.
        double angleJitter = Math.toRadians((random.nextDouble() - 0.5) * 40.0);
        // Example: direction {1, 0} gives atan2(0, 1) = 0, so with +10 degrees of jitter the puff
        // heads just off the +X axis, towards +Z.
        double angle = Math.atan2(dir[1], dir[0]) + angleJitter;
        // Spread scales with spreadScale. At 1.0 horizontal reach is 16..24 blocks.
        double dist = (16.0 + random.nextDouble() * 8.0) * spreadScale;
        // The x and z offsets are the cos and sin of the angle, so the horizontal length equals
        // dist. For example, dist 20 at angle 0 gives targetX 20 and targetZ 0.
        this.targetX = Math.cos(angle) * dist;
        this.targetZ = Math.sin(angle) * dist;
        // Height range scales with spreadScale. At 1.0 it's 3..15.
        this.targetY = (3.0 + random.nextDouble() * 12.0) * spreadScale;

        // The palette must not be empty, and each entry needs at least three floats read as r, g,
        // b.
        float[] color = colorPalette[random.nextInt(colorPalette.length)];
        this.rCol = color[0];
        this.gCol = color[1];
        this.bCol = color[2];

        // The sprite is picked once and kept, so the puff does not animate through the sprite set.
        this.setSprite(sprites.get(random));
    }

    @Override
    public FacingCameraMode getFacingCameraMode() {
        return FacingCameraMode.LOOKAT_XYZ;
    }

    @Override
    public ParticleRenderType getRenderType() {
        return ModParticleRenderTypes.TRANSLUCENT_NO_SHADER_GLASS;
    }

    @Override
    public void tick() {
        // super.tick() advances age. The early return skips positioning once age has reached
        // lifetime.
        super.tick();
        if (age >= lifetime) return;

        if (age <= RISE_TICKS) {
            // Age has already been advanced by super.tick(), so the first tick that moves the puff
            // uses t = 1/9, not 0.
            float t = (float) age / (float) RISE_TICKS;
            // A quarter sine starts fast and slows to a stop at the target. For example, t = 0.5
            // gives eased ≈ 0.707.
            float eased = (float) Math.sin(t * Math.PI * 0.5);
            setPos(baseX + targetX * eased,
                   baseY + targetY * eased,
                   baseZ + targetZ * eased);
        } else {
            // Smoke keeps lifting slowly past the top of targetY.
            setPos(x, y + SLOW_RISE_SPEED, z);
        }

        // Set again every tick so the quad keeps its spawn size.
        this.quadSize = size;

        // Fade: full alpha until fadeStart, linear fade to 0 by end of lifetime.
        int fadeStartAge = lifetime - FADE_TICKS;
        // Example: lifetime 300 gives fadeStartAge 200, so at age 250 fadeProgress is 0.5 and
        // alpha is 0.4.
        if (age <= fadeStartAge) {
            this.alpha = INITIAL_ALPHA;
        } else {
            float fadeProgress = (float) (age - fadeStartAge) / (float) FADE_TICKS;
            // The clamp keeps alpha from going below zero.
            this.alpha = Math.max(0f, INITIAL_ALPHA * (1f - fadeProgress));
        }
    }

    /**
     * Holds fixed spawn settings and passes each request, with its position, to
     * CustomSmokeManager. The velocity arguments are not passed on.
     */
    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;
        private final float[][] colorPalette;
        private final int lifetimeTicks;
        private final float size;
        private final float spreadScale;

        /** spreadScale defaults to 1.0. */
        public Provider(SpriteSet sprites, float[][] colorPalette, int lifetimeTicks, float size) {
            this(sprites, colorPalette, lifetimeTicks, size, 1.0f);
        }

        public Provider(SpriteSet sprites, float[][] colorPalette, int lifetimeTicks, float size, float spreadScale) {
            this.sprites = sprites;
            this.colorPalette = colorPalette;
            this.lifetimeTicks = lifetimeTicks;
            this.size = size;
            this.spreadScale = spreadScale;
        }

        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level,
                                       double x, double y, double z,
                                       double vx, double vy, double vz) {
            CustomSmokeManager.spawn(level, x, y, z, sprites, colorPalette, lifetimeTicks, size, spreadScale);
            // Returns null instead of a particle, so what appears depends on the manager.
            return null;
        }
    }
}
