package com.evnobex.createarms.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;

/**
 * White mist left along a flight path. It hangs almost still, spreads slowly and thins out over a
 * long lifetime, so a line of them reads as a trail.
 */
public class WhiteSmokeTrailParticle extends TextureSheetParticle {
    private final SpriteSet sprites;

    protected WhiteSmokeTrailParticle(ClientLevel level, double x, double y, double z, double dx, double dy, double dz, SpriteSet sprites) {
        super(level, x, y, z, dx, dy, dz);
        this.sprites = sprites;
        this.xd = dx;
        this.yd = dy;
        this.zd = dz;
        // Starts 0.5 wide and grows 0.02 per tick.
        this.quadSize = 0.5f;
        // Lifetime is 80 to 119 ticks.
        this.lifetime = 80 + random.nextInt(40);
        this.gravity = 0;
        // Any given velocity dies out quickly, so the trail stays where it was laid.
        this.friction = 0.8f;
        this.rCol = 0.95f;
        this.gCol = 0.95f;
        this.bCol = 0.95f;
        this.alpha = 0.6f;

        setSpriteFromAge(sprites);
    }

    @Override
    public void tick() {
        super.tick();
        this.setSpriteFromAge(this.sprites);
        this.quadSize += 0.02f;
        // Thins out linearly over the whole lifetime.
        this.alpha = Math.max(0, 0.6f * (1.0f - (float)this.age / (float)this.lifetime));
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
            return new WhiteSmokeTrailParticle(level, x, y, z, dx, dy, dz, sprites);
        }
    }
}
