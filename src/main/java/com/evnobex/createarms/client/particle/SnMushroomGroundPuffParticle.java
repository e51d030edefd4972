/*
 * Builds a camera-facing ground puff that eases out from its spawn point towards an offset while
 * it grows, then fades. The velocity arguments are used as that offset, not as motion. Provider
 * does not build the particle itself: it forwards every argument, plus its fixed sprites, palette,
 * lifetime and size, to CustomMushroomGroundPuffManager.spawn and returns null to the particle
 * engine.
 */
package com.evnobex.createarms.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SingleQuadParticle;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;

/**
 * Ground puff quad. Over the first {@link #RISE_TICKS} ticks it moves from its
 * spawn point towards the offset given by the velocity arguments while its size
 * grows from 0 to {@code size} on a sine ease-out, then holds that size. Alpha
 * decays linearly from {@link #INITIAL_ALPHA} to 0 over the lifetime.
 */
public class SnMushroomGroundPuffParticle extends TextureSheetParticle {
    private final double baseX, baseY, baseZ;
    private final double targetX, targetY, targetZ;
    private final float size;

    private static final int RISE_TICKS = 9;
    private static final float INITIAL_ALPHA = 0.8f;

    public SnMushroomGroundPuffParticle(
            ClientLevel level, double x, double y, double z,
            double vx, double vy, double vz,
            SpriteSet sprites,
            float[][] colorPalette, int lifetimeTicks, float size
    ) {
        // Zero velocity is passed up because vx, vy and vz are kept as the target offset instead.
        super(level, x, y, z, 0, 0, 0);

        baseX = x; baseY = y; baseZ = z;
        targetX = vx; targetY = vy; targetZ = vz;
        this.size = size;
        // Starts at size 0, so the puff is invisible until the first tick grows it.
        this.quadSize = 0;

        lifetime = lifetimeTicks;
        alpha = INITIAL_ALPHA;

        // The palette must not be empty, since nextInt(0) throws. Each entry needs at least three
        // channels, and one entry is picked per particle.
        float[] color = colorPalette[random.nextInt(colorPalette.length)];
        rCol = color[0];
        gCol = color[1];
        bCol = color[2];

        setSprite(sprites.get(random));
    }

    @Override
    public SingleQuadParticle.FacingCameraMode getFacingCameraMode() {
        return SingleQuadParticle.FacingCameraMode.LOOKAT_XYZ;
    }

    @Override
    public ParticleRenderType getRenderType() {
        return ModParticleRenderTypes.TRANSLUCENT_NO_SHADER_GLASS;
    }

    @Override
    public void tick() {
        super.tick();
        // Once age reaches the lifetime, no further position, size or alpha update is made.
        if (age >= lifetime) return;

        // Example: at age 3, t = 1/3 and sin(π/6) = 0.5, so the puff is halfway to the offset at
        // half size. At age 9 it reaches both in full. After this window only the size is held,
        // and position is left to the base tick.
        if (age <= RISE_TICKS) {
            float t = (float) age / RISE_TICKS;
            float eased = (float) Math.sin(t * Math.PI * 0.5f);

            setPos(
                    baseX + targetX * eased,
                    baseY + targetY * eased,
                    baseZ + targetZ * eased
            );
            this.quadSize = size * eased;
        } else {
            this.quadSize = size;
        }

        // With a lifetime of 20, age 10 gives alpha 0.8 × 0.5 = 0.4.
        float progress = (float) age / lifetime;
        alpha = Math.max(0, INITIAL_ALPHA * (1 - progress));
    }

    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;
        private final float[][] colorPalette;
        private final int lifetimeTicks;
        private final float size;

        public Provider(SpriteSet sprites, float[][] colorPalette, int lifetimeTicks, float size) {
            this.sprites = sprites;
            this.colorPalette = colorPalette;
            this.lifetimeTicks = lifetimeTicks;
            this.size = size;
        }

        @Override
        public Particle createParticle(
                SimpleParticleType type, ClientLevel level,
                double x, double y, double z,
                double vx, double vy, double vz
        ) {
            CustomMushroomGroundPuffManager.spawn(level, x, y, z, vx, vy, vz, this.sprites, this.colorPalette, this.lifetimeTicks, this.size);
            // Returning null leaves the engine with nothing to add, because creation is handed to
            // the manager.
            return null;
        }
    }
}
