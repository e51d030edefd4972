/*
 * Draws a fireball pinned to its spawn point that grows from a small quad to a large one while
 * fading out quadratically, at full brightness. Start and end sizes are fixed at construction as
 * base values times sizeScale. Each tick, tick() pins the position again, picks the sprite frame
 * from age, then works out size and alpha from age / lifetime. The Provider stores the settings
 * and builds one particle per request, and the shorter constructor turns vertical-axis-only facing
 * off.
 */
package com.evnobex.createarms.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;

public class SnCoreFireParticle extends TextureSheetParticle {
	private final double anchorX;
	private final double anchorY;
	private final double anchorZ;
	private final SpriteSet sprites;
	private final float startSize;
	private final float endSize;
	/**
	 * When true, the quad starts at endSize and stays there, so tick() changes only alpha.
	 */
	private final boolean constantSize;
	/**
	 * Makes getFacingCameraMode() return LOOKAT_Y instead of LOOKAT_XYZ.
	 */
	private final boolean verticalAxisOnly;

	// Base values at sizeScale 1.0.
	private static final float BASE_START_SIZE = 7.2f;
	private static final float BASE_END_SIZE   = 84.0f;

	public SnCoreFireParticle(ClientLevel world, double x, double y, double z, double dx, double dy, double dz, SpriteSet sprites, float sizeScale, int lifetimeTicks, boolean constantSize) {
		this(world, x, y, z, dx, dy, dz, sprites, sizeScale, lifetimeTicks, constantSize, false);
	}

	public SnCoreFireParticle(ClientLevel world, double x, double y, double z, double dx, double dy, double dz, SpriteSet sprites, float sizeScale, int lifetimeTicks, boolean constantSize, boolean verticalAxisOnly) {
		super(world, x, y, z, 0, 0, 0);
		this.sprites = sprites;
		this.startSize = BASE_START_SIZE * sizeScale;
		// At sizeScale 1.0 the quad grows from 7.2 to 84.0; at 0.5 it grows from 3.6 to 42.0.
		this.endSize   = BASE_END_SIZE   * sizeScale;
		this.constantSize = constantSize;
		this.verticalAxisOnly = verticalAxisOnly;
		this.lifetime = lifetimeTicks;
		this.quadSize = constantSize ? endSize : startSize;
		this.gravity = 0f;
		this.friction = 1.0F;
		this.hasPhysics = false;
		this.anchorX = x;
		this.anchorY = y;
		this.anchorZ = z;

		this.rCol = 1.0f;
		// Red is fixed at 1, green ranges from 0.55 to 0.90 and blue from 0.10 to 0.25, so each
		// particle gets its own orange-to-yellow tint.
		this.gCol = 0.55f + random.nextFloat() * 0.35f;
		this.bCol = 0.10f + random.nextFloat() * 0.15f;

		// The frame is chosen from age against lifetime, and tick() updates it as the particle
		// ages.
		this.setSpriteFromAge(sprites);
	}

	@Override
	public FacingCameraMode getFacingCameraMode() {
		return this.verticalAxisOnly
				? FacingCameraMode.LOOKAT_Y
				: FacingCameraMode.LOOKAT_XYZ;
	}

	@Override
	public ParticleRenderType getRenderType() {
		return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
	}

	@Override
	public int getLightColor(float partialTick) {
		// Packed light at the maximum block and sky level, so the fire ignores world lighting.
		return 0xF000F0;
	}

	@Override
	public void tick() {
		super.tick();
		// Resetting both the current and previous positions every tick cancels any movement the
		// base tick applied, so rendering has nothing to interpolate between.
		this.setPos(anchorX, anchorY, anchorZ);
		this.xo = anchorX;
		this.yo = anchorY;
		this.zo = anchorZ;
		this.setSpriteFromAge(sprites);

		float progress = (float) this.age / (float) this.lifetime;
		if (!this.constantSize) {
			// A quarter sine eases the growth. At progress 0.5 the curve is about 0.707, so at
			// sizeScale 1 the quad is about 7.2 + 76.8 * 0.707 ≈ 61.5.
			float curve = (float) Math.sin(progress * Math.PI * 0.5);
			this.quadSize = this.startSize + (this.endSize - this.startSize) * curve;
		}
		// Quadratic fade: alpha is 0.25 at half life and falls faster early on than near the end.
		this.alpha = (1.0f - progress) * (1.0f - progress);
	}

	public static class Provider implements ParticleProvider<SimpleParticleType> {
		private final SpriteSet sprites;
		private final float sizeScale;
		private final int lifetimeTicks;
		private final boolean constantSize;
		private final boolean verticalAxisOnly;

		/** Defaults: size scale 1.0, 29-tick (1.45s) lifetime. */
		public Provider(SpriteSet sprites) {
			this(sprites, 1.0f, 29, false, false);
		}

		public Provider(SpriteSet sprites, float sizeScale) {
			this(sprites, sizeScale, 29, false, false);
		}

		public Provider(SpriteSet sprites, float sizeScale, int lifetimeTicks) {
			this(sprites, sizeScale, lifetimeTicks, false, false);
		}

		public Provider(SpriteSet sprites, float sizeScale, int lifetimeTicks, boolean constantSize) {
			this(sprites, sizeScale, lifetimeTicks, constantSize, false);
		}

		public Provider(SpriteSet sprites, float sizeScale, int lifetimeTicks,
						boolean constantSize, boolean verticalAxisOnly) {
			this.sprites = sprites;
			this.sizeScale = sizeScale;
			this.lifetimeTicks = lifetimeTicks;
			this.constantSize = constantSize;
			this.verticalAxisOnly = verticalAxisOnly;
		}

		@Override
		public Particle createParticle(SimpleParticleType type, ClientLevel world, double x, double y, double z, double dx, double dy, double dz) {
			// The velocity arguments are passed along, but the constructor gives zero velocity to
			// the base class.
			return new SnCoreFireParticle(world, x, y, z, dx, dy, dz, this.sprites, this.sizeScale, this.lifetimeTicks, this.constantSize, this.verticalAxisOnly);
		}
	}
}
