/*
 * Places each puff at a random point inside a mushroom-shaped volume. The spread radius grows with
 * the square of the height fraction, so higher puffs form the wide cap. Target offsets are drawn
 * once in the constructor. tick() moves the puff by eased interpolation from its base, leaves it
 * still during the hold, then lifts it slowly, while alpha falls with age / lifetime. The Provider
 * stores the settings and forwards them to CustomMushroomCloudManager.
 */
package com.evnobex.createarms.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.SimpleParticleType;

/**
 * Mushroom cloud puff.
 *   Rise  (ticks 0-16)  — cubic ease-out toward a random point in the cloud.
 *   Hold  (ticks 17-96) — frozen at its target.
 *   Drift (ticks 97+)   — slow constant upward drift.
 * Alpha fades linearly over the whole lifetime.
 * The provider hands spawning over to {@link CustomMushroomCloudManager}.
 */
public class SnMushroomCloudParticle extends TextureSheetParticle {
	/**
	 * Spawn point, used as the origin of the eased rise.
	 */
	private final double baseX, baseY, baseZ;
	private final double targetY, targetXOffset, targetZOffset;
	private final float size;

	// Phase boundaries (ticks).
	private static final int RISE_TICKS = 16;
	private static final int HOLD_TICKS = 80;
	private static final double SLOW_RISE_SPEED = 0.03;
	/**
	 * Nominal height of the cloud top above the base, before the ±6 jitter is added.
	 */
	private static final double TOP_HEIGHT = 80.0;
	private static final float INITIAL_ALPHA = 0.8f;

	public SnMushroomCloudParticle(ClientLevel level,
	                                  double x, double y, double z,
	                                  double vx, double vy, double vz,
	                                  SpriteSet sprites,
	                                  float[][] colorPalette,
	                                  int lifetimeTicks,
	                                  float size) {
		super(level, x, y, z, 0, 0, 0);
		// Clears any velocity the base constructor set, so only setPos in tick() moves the puff.
		this.xd = 0;
		this.yd = 0;
		this.zd = 0;
		this.baseX = x;
		this.baseY = y;
		this.baseZ = z;
		this.size = size;
		this.quadSize = size;
		this.lifetime = lifetimeTicks;
		this.alpha = INITIAL_ALPHA;

		// The square root pulls the height fraction towards 1, so more puffs end up high in the
		// cap than down in the stem. For example, a draw of 0.25 becomes 0.5.
		double heightFrac = Math.pow(random.nextDouble(), 0.5);
		double heightJitter = (random.nextDouble() - 0.5) * 12.0;
		// The jitter is ±6 blocks; the max stops a target from falling below the base.
		this.targetY = Math.max(0, TOP_HEIGHT * heightFrac + heightJitter);

		// The radius runs from 4 at the bottom of the stem to 59 at the top. For example,
		// heightFrac 0.5 gives 4 + 0.25 * 55 = 17.75.
		double capRadius = 4.0 + heightFrac * heightFrac * 55.0;
		double angle = random.nextDouble() * Math.PI * 2.0;
		// Distance is picked evenly along the radius, so puffs crowd towards the centre of each
		// disc instead of covering it evenly.
		double dist = random.nextDouble() * capRadius;
		this.targetXOffset = Math.cos(angle) * dist;
		this.targetZOffset = Math.sin(angle) * dist;

		float[] color = colorPalette[random.nextInt(colorPalette.length)];
		this.rCol = color[0];
		this.gCol = color[1];
		this.bCol = color[2];

		// One sprite is picked at spawn and kept for the whole life.
		TextureAtlasSprite sprite = sprites.get(random);
		this.setSprite(sprite);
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
		super.tick();
		if (age >= lifetime) return;

		if (age <= RISE_TICKS) {
			float t = (float) age / (float) RISE_TICKS;
			// Cubic ease-out: t = 0.5 gives 1 - 0.125 = 0.875, so most of the rise happens in the
			// first few ticks.
			float eased = 1f - (float) Math.pow(1.0 - t, 3);
			setPos(baseX + targetXOffset * eased,
			       baseY + targetY * eased,
			       baseZ + targetZOffset * eased);
		} else if (age > (RISE_TICKS+HOLD_TICKS)) {
			// Ages 17 to 96 match neither branch, so the puff keeps its position; from age 97 it
			// lifts 0.03 per tick.
			setPos(x, y + SLOW_RISE_SPEED, z);
		}

		this.quadSize = size;

		// Linear fade from INITIAL_ALPHA at age 0 to 0 at end of lifetime.
		float progress = (float) age / (float) lifetime;
		// Example: with lifetime 400, alpha is 0.4 at age 200.
		this.alpha = Math.max(0f, INITIAL_ALPHA * (1f - progress));
	}

	public static class Provider implements ParticleProvider<SimpleParticleType> {
		private final SpriteSet sprites;
		private final float[][] colorPalette;
		private final int lifetimeTicks;
		private final float size;
		private final float heightScale;

		/** heightScale defaults to 1.0. */
		public Provider(SpriteSet sprites, float[][] colorPalette, int lifetimeTicks, float size) {
			this(sprites, colorPalette, lifetimeTicks, size, 1.0f);
		}

		public Provider(SpriteSet sprites, float[][] colorPalette, int lifetimeTicks, float size, float heightScale) {
			this.sprites = sprites;
			this.colorPalette = colorPalette;
			this.lifetimeTicks = lifetimeTicks;
			this.size = size;
			this.heightScale = heightScale;
		}

		@Override
		public Particle createParticle(SimpleParticleType type, ClientLevel level,
		                               double x, double y, double z,
		                               double vx, double vy, double vz) {
			CustomMushroomCloudManager.spawn(level, x, y, z, sprites, colorPalette, lifetimeTicks, size, heightScale);
			// Returns null; creation is left to the manager, which also receives heightScale.
			return null;
		}
	}
}
