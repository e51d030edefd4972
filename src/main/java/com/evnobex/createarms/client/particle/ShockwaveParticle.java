package com.evnobex.createarms.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;

/**
 * Explosion shockwave ring. Larger and faster than the launch shockwave: it stays in place, grows
 * quickly and fades over its second half.
 */
public class ShockwaveParticle extends TextureSheetParticle {
    private final SpriteSet sprites;

    protected ShockwaveParticle(ClientLevel level, double x, double y, double z, double dx, double dy, double dz, SpriteSet sprites) {
        super(level, x, y, z, dx, dy, dz);
        this.sprites = sprites;
        // The ring does not drift; the velocity arguments are ignored.
        this.xd = 0;
        this.yd = 0;
        this.zd = 0;
        // Starts 8 wide and grows 3 per tick. A 20-tick particle ends about 68 wide.
        this.quadSize = 8.0f;
        // Lifetime is 15 to 20 ticks.
        this.lifetime = 15 + random.nextInt(6);
        this.gravity = 0;
        this.rCol = 1.0f;
        this.gCol = 0.95f;
        this.bCol = 0.85f;
        this.alpha = 0.8f;

        setSpriteFromAge(sprites);
    }

    @Override
    public int getLightColor(float partialTick) {
        int baseLight = super.getLightColor(partialTick);
        // Falls linearly from 240 to 0 over the lifetime, and never below the world light.
        int brightness = (int)(240 * (1.0f - (float)this.age / (float)this.lifetime));
        return Math.max(baseLight & 0xFFFF, brightness) | (Math.max((baseLight >> 16) & 0xFFFF, brightness) << 16);
    }

    @Override
    public void tick() {
        super.tick();
        this.setSpriteFromAge(this.sprites);
        this.quadSize += 3.0f;
        float lifeRatio = (float)this.age / (float)this.lifetime;
        // Fading starts after half the lifetime and reaches 0 at its end.
        if (lifeRatio > 0.5f) {
            this.alpha = Math.max(0, 0.8f * (1.0f - lifeRatio) / 0.5f);
        }
    }

    @Override
    public ParticleRenderType getRenderType() {
        return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }

    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z, double dx, double dy, double dz) {
            return new ShockwaveParticle(level, x, y, z, dx, dy, dz, sprites);
        }
    }
}
