/*
 * Places each dust particle from a formula in age rather than by adding up velocity each tick.
 * Horizontally it slides along one jittered direction; vertically it rises and then falls, with
 * the timings solved in the constructor. tick() caps age at landAge so the particle stops where it
 * lands, grows its quad during the rise and fades alpha over the last ten ticks before landing.
 * The Provider creates one particle per request, all sharing one scale.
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
 * Dirt/soil dust that rises from the explosion epicenter, fans outward as it
 * climbs, then falls under gravity back down to its spawn height.
 *
 * Each particle has a fixed scale (start/end size) set at spawn. Smaller
 * particles rise higher and fall with a gentler acceleration
 * (gravity * sizeScale^1.5), so small dust hangs in the air longer than a
 * big clump. The position freezes the moment the particle lands.
 */
public class SnDirtDustRingParticle extends TextureSheetParticle {
	/**
	 * Four axis directions stored as {x, z}. Each particle takes one and rotates it by up to ±25
	 * degrees.
	 */
	private static final double[][] DIRECTIONS = {
		{0, -1}, {0, 1}, {1, 0}, {-1, 0}
	};

	// Landing age = ticks to apex + ticks to fall back from the apex height.
	private static final double RISE_GRAVITY = 0.17;
	/**
	 * Applied on top of RISE_GRAVITY and the size factor. At 1.0 it leaves the fall acceleration
	 * unchanged.
	 */
	private static final double FALL_ACCEL_MULTIPLIER = 1.0;

	private final SpriteSet sprites;
	private final double baseX, baseY, baseZ;
	private final double dirX, dirZ;
	private final double riseHeight;
	/**
	 * Ticks to the apex, as a fractional value, solved from riseHeight = ½ * g * t². For example,
	 * riseHeight 17 gives sqrt(200) ≈ 14.1 ticks.
	 */
	private final double riseTicks;
	private final double horizSpeed;
	/**
	 * Launch speed set to g * riseTicks so the upward speed reaches zero exactly at riseTicks.
	 */
	private final double v0y;
	private final double riseAccel;
	private final double fallAccel;
	/**
	 * Age at touchdown. The position stops changing after this age, and alpha reaches zero here.
	 */
	private final double landAge;
	private final float startSize;
	private final float endSize;

	private static final float MAX_START_SIZE = 10.4f;
	private static final float MAX_END_SIZE = 12.8f;
	/**
	 * At scale 1.0, landAge stays under about 101 ticks, so the particle then sits invisible on
	 * the ground until this age.
	 */
	private static final int TOTAL_LIFETIME = 320;

	public SnDirtDustRingParticle(ClientLevel level,
                                   double x, double y, double z,
                                   double vx, double vy, double vz,
                                   SpriteSet sprites,
	                                  float scale) {
		super(level, x, y, z, 0, 0, 0);
		this.sprites = sprites;
		this.baseX = x;
		this.baseY = y;
		this.baseZ = z;

		double[] baseDir = DIRECTIONS[random.nextInt(DIRECTIONS.length)];
		double spreadAngle = Math.toRadians((random.nextDouble() - 0.5) * 50.0);
		double baseAngle = Math.atan2(baseDir[1], baseDir[0]) + spreadAngle;
		this.dirX = Math.cos(baseAngle);
		this.dirZ = Math.sin(baseAngle);

		// sizeScale lies in [0.4, 1.0) and sets size, rise height and fall speed together.
		float sizeScale = 0.4f + random.nextFloat() * 0.6f;
		this.startSize = MAX_START_SIZE * sizeScale * scale;
		this.endSize   = MAX_END_SIZE   * sizeScale * scale;

		// The multiplier runs from 1.2 for the smallest particles down to just over 0.6 for the
		// largest, so small dust rises about twice as high.
		double sizeHeightMultiplier = 1.6 - sizeScale * 1.0;
		this.riseHeight = (12.0 + random.nextDouble() * 68.0) * sizeHeightMultiplier * scale;
		double riseOut = (6.0 + random.nextDouble() * 30.0) * scale;

		this.riseTicks = Math.sqrt(2.0 * riseHeight / RISE_GRAVITY);
		// The speed is chosen so the outward distance riseOut is covered by the apex. The slide
		// then continues at the same speed during the fall.
		this.horizSpeed = riseOut / riseTicks;
		this.v0y = RISE_GRAVITY * riseTicks;
		this.riseAccel = RISE_GRAVITY;

		// Example: sizeScale 0.4 gives 0.17 * 0.253 ≈ 0.043, about a quarter of the rise gravity,
		// so the fall takes about twice as long as the rise.
		this.fallAccel = RISE_GRAVITY * FALL_ACCEL_MULTIPLIER * Math.pow(sizeScale, 1.5);
		this.landAge = riseTicks + Math.sqrt(2.0 * riseHeight / fallAccel);

		this.lifetime = TOTAL_LIFETIME;
		this.quadSize = startSize;
		this.hasPhysics = false;
		this.gravity = 0.0f;
		this.friction = 1.0f;

		this.rCol = 0.45f + random.nextFloat() * 0.10f;
		this.gCol = 0.32f + random.nextFloat() * 0.08f;
		this.bCol = 0.18f + random.nextFloat() * 0.05f;

		this.setSpriteFromAge(sprites);
	}

	@Override
	public ParticleRenderType getRenderType() {
		return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
	}

	@Override
	public void tick() {
		super.tick();
		// The frame follows age before the lifetime check, so it is updated even on the tick where
		// age reaches lifetime.
		this.setSpriteFromAge(sprites);

		if (age >= lifetime) return;

		// Capping at landAge holds both the horizontal and vertical position still once the
		// particle has landed.
		double effectiveAge = Math.min(age, landAge);
		double horizDist = horizSpeed * effectiveAge;
		double heightAboveBase;
		if (effectiveAge <= riseTicks) {
			// Projectile height. At effectiveAge = riseTicks it equals g * T² - ½ * g * T² =
			// riseHeight, so the fall branch starts from the same height.
			heightAboveBase = v0y * effectiveAge - 0.5 * riseAccel * effectiveAge * effectiveAge;
		} else {
			double dt = effectiveAge - riseTicks;
			// At dt = landAge - riseTicks the height reaches zero; the max keeps rounding from
			// taking it below the base.
			heightAboveBase = Math.max(0.0, riseHeight - 0.5 * fallAccel * dt * dt);
		}

		setPos(baseX + dirX * horizDist,
		       baseY + heightAboveBase,
		       baseZ + dirZ * horizDist);

		// Growth is complete by the apex. For example, age riseTicks / 2 gives sin(π/4) ≈ 0.707 of
		// the growth.
		float sizeCurve = (float) Math.sin(Math.min(1.0, (double) age / riseTicks) * Math.PI * 0.5);
		this.quadSize = startSize + (endSize - startSize) * sizeCurve;

		// Fade starts 10 ticks before touchdown so the visible body doesn't
		// abruptly disappear at the ground.
		double ticksUntilLand = landAge - (double) age;
		if (ticksUntilLand > 10.0) {
			this.alpha = 1.0f;
		} else {
			// Example: 4 ticks before landing, alpha is 0.4. After landing, ticksUntilLand is
			// negative, so alpha stays at 0.
			this.alpha = Math.max(0f, (float) (ticksUntilLand / 10.0));
		}
	}

	public static class Provider implements ParticleProvider<SimpleParticleType> {
		private final SpriteSet sprites;
		private final float scale;

		public Provider(SpriteSet sprites) {
			this(sprites, 1.0f);
		}

		public Provider(SpriteSet sprites, float scale) {
			this.sprites = sprites;
			this.scale = scale;
		}

		@Override
		public Particle createParticle(SimpleParticleType type, ClientLevel level,
                                       double x, double y, double z,
                                       double vx, double vy, double vz) {
			return new SnDirtDustRingParticle(level, x, y, z, vx, vy, vz, sprites, scale);
		}
	}
}
