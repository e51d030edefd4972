package com.evnobex.createarms.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;

/**
 * Short-lived blast spark. Spawns at a fraction of its size, grows to full
 * size over the first part of its life and fades out near the end.
 *
 * Texture variety:
 *   Pass 100 + N as the X velocity to force sprite frame N.
 *   Any vx below 100 picks a random frame.
 */
public class SnBlastSparkParticle extends TextureSheetParticle {
	/**
	 * This is the full size reached at the end of growth. quadSize starts at 10% of it.
	 */
	private final float size;

	/** Starting scale as a fraction of the target size. */
	private static final float START_SIZE_RATIO = 0.1f;

	/** Fraction of lifetime spent growing from START_SIZE_RATIO up to full size. */
	private static final float GROW_FRACTION = 0.6f;

	/** Total particle lifetime in ticks. */
	private static final int TOTAL_LIFETIME = 5;

	/** Sentinel value for vx: 100 + N forces sprite frame N. */
	private static final double FRAME_SENTINEL = 100.0;

	/** Number of frames in the spark atlas (0..N-1). */
	private static final int TOTAL_FRAMES = 4;

	public SnBlastSparkParticle(ClientLevel level,
                                  double x, double y, double z,
                                  double vx, double vy, double vz,
                                  SpriteSet sprites,
                                  float size) {
		super(level, x, y, z, 0, 0, 0);
		this.size = size;
		// Over 5 ticks, growth ends at progress 0.6 (age 3) and fading starts after progress 0.7.
		this.lifetime = TOTAL_LIFETIME;
		this.quadSize = size * START_SIZE_RATIO;
		this.hasPhysics = false;
		this.gravity = 0f;
		this.friction = 1.0f;
		this.rCol = 1f;
		this.gCol = 1f;
		this.bCol = 1f;

		// Frame selection. Pass 100+N as vx to force frame N.
		if (vx >= FRAME_SENTINEL) {
			// For example, vx 102.0 forces frame 2. Rounding tolerates small float error in the
			// sentinel.
			int forcedFrame = (int) Math.round(vx - FRAME_SENTINEL);
			// The 3 is the highest frame index of the four-frame atlas, so 0..3 maps one-to-one
			// onto frames.
			this.setSprite(sprites.get(forcedFrame, 3));
		} else {
			this.setSprite(sprites.get(random));
		}
	}

	@Override
	public ParticleRenderType getRenderType() {
		return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
	}

	@Override
	public int getLightColor(float partialTick) {
		// Packed full block and sky light, so the spark renders fully bright regardless of
		// surrounding light.
		return 0xF000F0;
	}

	@Override
	public void tick() {
		super.tick();
		if (age >= lifetime) return;

		float progress = (float) age / (float) lifetime;
		// Sine ease-out, clamped to 1 after GROW_FRACTION. At age 1: progress 0.2 / 0.6 = 0.333,
		// sin gives 0.5, and quadSize = size * (0.1 + 0.9 * 0.5) = 0.55 * size.
		float growCurve = (float) Math.sin(Math.min(1.0, progress / GROW_FRACTION) * Math.PI * 0.5);
		this.quadSize = size * (START_SIZE_RATIO + (1.0f - START_SIZE_RATIO) * growCurve);

		// Alpha is full until progress 0.7, then falls linearly to 0 at 1.0. At age 4 (progress
		// 0.8), alpha is 0.667.
		this.alpha = progress < 0.7f ? 1.0f : Math.max(0, 1.0f - (progress - 0.7f) / 0.3f);
	}

	public static class Provider implements ParticleProvider<SimpleParticleType> {
		private final SpriteSet sprites;
		private final float size;

		public Provider(SpriteSet sprites, float size) {
			this.sprites = sprites;
			this.size = size;
		}

		@Override
		public Particle createParticle(SimpleParticleType type, ClientLevel level,
                                       double x, double y, double z,
                                       double vx, double vy, double vz) {
			// -1 is passed when vx is below the sentinel.
			int forcedFrame = vx >= FRAME_SENTINEL ? (int) Math.round(vx - FRAME_SENTINEL) : -1;
			CustomSparkBurstManager.spawn(level, x, y, z, sprites, size, TOTAL_LIFETIME, forcedFrame, TOTAL_FRAMES);
			// Returns null so the particle engine adds no particle of its own.
			return null;
		}
	}
}
