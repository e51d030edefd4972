/*
 * Builds a flash quad whose size and alpha follow only age / lifetime. tick() works them out again
 * each tick, together with the sprite frame picked from age. The Provider keeps the size and
 * lifetime settings and hands spawning to CustomFlashManager, returning null itself.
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
 * Brief yellow-white illumination flash that grows from startSize to endSize
 * and fades out. Rendered additively at full brightness.
 */
public class SnFlashParticle extends TextureSheetParticle {
	private final SpriteSet sprites;
	private final float startSize;
	private final float endSize;

	public SnFlashParticle(ClientLevel level,
	                                  double x, double y, double z,
	                                  double vx, double vy, double vz,
	                                  SpriteSet sprites,
	                                  float startSize,
	                                  float endSize,
	                                  int lifetimeTicks) {
		super(level, x, y, z, 0, 0, 0);
		this.sprites = sprites;
		this.startSize = startSize;
		this.endSize = endSize;
		this.lifetime = lifetimeTicks;
		this.quadSize = startSize;
		this.rCol = 1f;
		// A fixed tint applied to every flash; the sprite supplies the shape.
		this.gCol = 0.831f;
		this.bCol = 0.588f;
		this.setSpriteFromAge(sprites);
	}

	@Override
	public ParticleRenderType getRenderType() {
		return ModParticleRenderTypes.ADDITIVE;
	}

	@Override
	public int getLightColor(float partialTick) {
		// Full-bright packed light, so world lighting does not darken the flash.
		return 0xF000F0;
	}

	@Override
	public void tick() {
		super.tick();
		this.setSpriteFromAge(sprites);
		float progress = (float) this.age / (float) this.lifetime;
		float curve = (float) Math.sin(progress * Math.PI * 0.5);
		// Size eases out. With the defaults of 6 to 576, half life gives about 6 + 570 * 0.707 ≈
		// 409.
		this.quadSize = startSize + (endSize - startSize) * curve;
		// Alpha starts at 0.5 and falls quadratically, reaching 0.125 at half life.
		this.alpha = 0.5f * (1f - progress) * (1f - progress);
	}

	public static class Provider implements ParticleProvider<SimpleParticleType> {
		private final SpriteSet sprites;
		private final float startSize;
		private final float endSize;
		private final int lifetimeTicks;

		/** Defaults: 6 -> 576 over 9 ticks. */
		public Provider(SpriteSet sprites) {
			this(sprites, 6f, 576f, 9);
		}

		public Provider(SpriteSet sprites, float startSize, float endSize) {
			this(sprites, startSize, endSize, 9);
		}

		public Provider(SpriteSet sprites, float startSize, float endSize, int lifetimeTicks) {
			this.sprites = sprites;
			this.startSize = startSize;
			this.endSize = endSize;
			this.lifetimeTicks = lifetimeTicks;
		}

		@Override
		public Particle createParticle(SimpleParticleType type, ClientLevel level,
		                               double x, double y, double z,
		                               double vx, double vy, double vz) {
			CustomFlashManager.spawn(level, x, y, z, sprites,
				startSize, endSize, lifetimeTicks);
			// No particle is returned; creation is left to the manager, using the stored settings.
			return null;
		}
	}
}
