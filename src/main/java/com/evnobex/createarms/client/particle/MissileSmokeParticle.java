package com.evnobex.createarms.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;

/**
 * Motor smoke puffed out of a flying missile's tail. It keeps the small backward velocity it is
 * given, slows down, rises a little, swells and fades.
 */
public class MissileSmokeParticle extends TextureSheetParticle {
    private final SpriteSet sprites;

    protected MissileSmokeParticle(ClientLevel level, double x, double y, double z, double dx, double dy, double dz, SpriteSet sprites) {
        super(level, x, y, z, dx, dy, dz);
        this.sprites = sprites;
        this.xd = dx;
        this.yd = dy;
        this.zd = dz;
        // Starts 0.4 to 0.6 wide and grows 0.04 per tick.
        this.quadSize = 0.4f + random.nextFloat() * 0.2f;
        // Lifetime is 40 to 59 ticks.
        this.lifetime = 40 + random.nextInt(20);
        // A negative gravity makes the smoke drift slowly upward.
        this.gravity = -0.01f;
        this.friction = 0.92f;
        // Grey, with a slight random shade per puff.
        float shade = 0.6f + random.nextFloat() * 0.15f;
        this.rCol = shade;
        this.gCol = shade;
        this.bCol = shade;
        this.alpha = 0.7f;

        setSpriteFromAge(sprites);
    }

    @Override
    public void tick() {
        super.tick();
        this.setSpriteFromAge(this.sprites);
        this.quadSize += 0.04f;
        float lifeRatio = (float)this.age / (float)this.lifetime;
        // Fading starts after 40% of the lifetime and reaches 0 at its end.
        if (lifeRatio > 0.4f) {
            this.alpha = Math.max(0, 0.7f * (1.0f - lifeRatio) / 0.6f);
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
            return new MissileSmokeParticle(level, x, y, z, dx, dy, dz, sprites);
        }
    }
}
