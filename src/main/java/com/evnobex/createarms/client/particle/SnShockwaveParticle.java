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
 * Expanding shockwave quad. Either a flat ring lying on the ground or, when
 * {@code vertical}, an upright plane that turns about Y towards the camera.
 * The sprite is re-picked from the sprite set by age every tick so the
 * flipbook animates; the size grows from {@link #START_SIZE} to
 * {@link #END_SIZE} along {@code sin(age/lifetime · π/2)}.
 */
public class SnShockwaveParticle extends TextureSheetParticle {
    private final SpriteSet sprites;
    private final boolean vertical;

    private static final float START_SIZE = 0.3f * 8f;
    private static final float END_SIZE = 165.6f;

    /**
     * rotationAxis overwrites the quaternion rather than composing with it, so the camera rotation
     * plays no part for flat rings.
     */
    private static final float FLAT_TILT = (float)Math.toRadians(90f);

    public SnShockwaveParticle(
            ClientLevel level, double x, double y, double z,
            double vx, double vy, double vz,
            SpriteSet sprites, boolean vertical
    ) {
        super(level, x, y, z);
        this.sprites = sprites;
        this.vertical = vertical;

        // Fixed lifetime. Only ages 0 and 1 fall inside the fade-in window below, since 1/13 ≈
        // 0.077 and 2/13 ≈ 0.154.
        lifetime = 13;
        this.quadSize = START_SIZE;
        // No collision and no gravity, and friction 1.0 leaves velocity undamped.
        this.hasPhysics = false;
        this.gravity = 0;
        this.friction = 1.0f;

        this.rCol = 1f;
        this.gCol = 1f;
        this.bCol = 1f;
        setSpriteFromAge(sprites);
    }

    /**
     * A vertical shockwave turns about Y to face the camera. A flat one is
     * tilted 90° about X so it lies on the ground regardless of the camera.
     */
    @Override
    public SingleQuadParticle.FacingCameraMode getFacingCameraMode() {
        if (vertical) return SingleQuadParticle.FacingCameraMode.LOOKAT_Y;
        return (q, camera, partialTicks) -> q.rotationAxis(FLAT_TILT, 1f, 0f, 0f);
    }

    @Override
    public ParticleRenderType getRenderType() {
        return ModParticleRenderTypes.TRANSLUCENT_NO_CULL;
    }

    @Override
    public void tick() {
        super.tick();
        // Re-picked every tick so the flipbook frame follows age over lifetime.
        setSpriteFromAge(sprites);

        // Each tick advances progress by 1/13. At progress 0.5 the size is 2.4 + 163.2 × sin(π/4)
        // ≈ 117.8.
        float progress = (float)age / lifetime;
        // Sine ease-out growth from the start size to the end size.
        quadSize = START_SIZE + (END_SIZE - START_SIZE) * (float)Math.sin(progress * Math.PI * 0.5);

        // Fade in over the first 15% of the lifetime, then fade out linearly.
        if (progress < 0.15f) {
            alpha = progress / 0.15f;
        } else {
            alpha = Math.max(0, 0.95f * (1f - progress));
        }
    }

    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;
        private final boolean vertical;
        private final float sizeScale;

        public Provider(SpriteSet sprites, boolean vertical) {
            this(sprites, vertical, 1f);
        }

        public Provider(SpriteSet sprites, boolean vertical, float sizeScale) {
            this.sprites = sprites;
            this.vertical = vertical;
            this.sizeScale = sizeScale;
        }

        @Override
        public Particle createParticle(
                SimpleParticleType type, ClientLevel level,
                double x, double y, double z,
                double vx, double vy, double vz
        ) {
            // The velocity arguments are not passed on, and sizeScale goes only to the manager.
            // Returning null means the engine adds no particle itself.
            CustomShockwaveManager.spawn(level, x, y, z, this.sprites, this.vertical, this.sizeScale);
            return null;
        }
    }
}
