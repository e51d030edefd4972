package com.evnobex.createarms.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;

/**
 * Explosion fireball: a large self-lit puff that swells, cools from yellow-white to dark red and
 * fades out. The sprite frame follows the particle's age.
 */
public class ExplosionParticle extends TextureSheetParticle {
    private final SpriteSet sprites;

    protected ExplosionParticle(ClientLevel level, double x, double y, double z, double dx, double dy, double dz, SpriteSet sprites) {
        super(level, x, y, z, dx, dy, dz);
        this.sprites = sprites;
        this.xd = dx;
        this.yd = dy;
        this.zd = dz;
        // Starts 3 to 4 wide and grows 0.25 per tick.
        this.quadSize = 3.0f + random.nextFloat();
        // Lifetime is 16 to 23 ticks.
        this.lifetime = 16 + random.nextInt(8);
        this.gravity = 0;
        this.friction = 0.85f;
        this.rCol = 1.0f;
        this.gCol = 0.9f;
        this.bCol = 0.6f;

        setSpriteFromAge(sprites);
    }

    @Override
    public int getLightColor(float partialTick) {
        // Burning gas lights itself, so it is always drawn at full brightness.
        return 0xF000F0;
    }

    @Override
    public void tick() {
        super.tick();
        this.setSpriteFromAge(this.sprites);
        this.quadSize += 0.25f;
        float lifeRatio = (float)this.age / (float)this.lifetime;
        // Cools towards dark red: green and blue fall faster than red, each with a floor.
        this.rCol = Math.max(0.5f, this.rCol - 0.02f);
        this.gCol = Math.max(0.15f, this.gCol - 0.06f);
        this.bCol = Math.max(0.05f, this.bCol - 0.08f);

        // Fading starts after 60% of the lifetime and reaches 0 at its end.
        if (lifeRatio > 0.6f) {
            this.alpha = Math.max(0, (1.0f - lifeRatio) / 0.4f);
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
            return new ExplosionParticle(level, x, y, z, dx, dy, dz, sprites);
        }
    }
}
