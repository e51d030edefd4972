/*
 * Draws a short-lived, expanding, glowing sprite for missile blasts. The Provider hands each new
 * particle the shared SpriteSet. Each tick, the particle steps its sprite by age, grows, darkens
 * toward grey and fades out in its second half. Its light level is raised toward full brightness
 * early on and lets world light take over as it ages.
 */
package com.evnobex.createarms.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;

public class MissileShockwaveParticle extends TextureSheetParticle {
    private final SpriteSet sprites;

    protected MissileShockwaveParticle(ClientLevel level, double x, double y, double z, double dx, double dy, double dz, SpriteSet sprites) {
        super(level, x, y, z, dx, dy, dz);
        this.sprites = sprites;
        this.xd = dx;
        this.yd = dy;
        this.zd = dz;
        this.quadSize = 5.0f;
        // The lifetime is 10 to 14 ticks; friction 0.8 damps the starting velocity every tick.
        this.lifetime = 10 + random.nextInt(5);
        this.gravity = 0;
        this.friction = 0.8f;
        this.rCol = 1.0f;
        this.gCol = 0.8f;
        this.bCol = 0.4f;
        
        setSpriteFromAge(sprites);
    }

    @Override
    public int getLightColor(float partialTick) {
        int baseLight = super.getLightColor(partialTick);
        // Brightness falls linearly from 240 at birth to 0 at the end; with lifetime 12, age 6
        // gives 120.
        int brightness = (int)(240 * (1.0f - (float)this.age / (float)this.lifetime));
        // Packed light holds block light in the low 16 bits and sky light in the high 16 bits.
        // Each half is raised to at least the fading brightness, so the blast never looks darker
        // than its surroundings.
        return Math.max(baseLight & 0xFFFF, brightness) | (Math.max((baseLight >> 16) & 0xFFFF, brightness) << 16);
    }

    @Override
    public void tick() {
        super.tick();
        this.setSpriteFromAge(this.sprites);
        // Size grows 1.5 per tick from 5.0, so after 10 ticks it is 20.
        this.quadSize += 1.5f;
        float lifeRatio = (float)this.age / (float)this.lifetime;
        if (lifeRatio > 0.3f) {
            // Once past 30% of its life, each channel drops per tick but never below 0.2, ending
            // as a dim grey.
            this.rCol = Math.max(0.2f, this.rCol - 0.1f);
            this.gCol = Math.max(0.2f, this.gCol - 0.15f);
            this.bCol = Math.max(0.2f, this.bCol - 0.1f);
        }
        
        // lifetime / 2 is integer division. With lifetime 12, fading starts at age 7, where alpha
        // is 1 - 7/12, about 0.42.
        if (this.age > this.lifetime / 2) {
            this.alpha = Math.max(0, 1.0f - lifeRatio);
        }
    }

    @Override
    public ParticleRenderType getRenderType() {
        return ParticleRenderType.PARTICLE_SHEET_LIT;
    }

    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z, double dx, double dy, double dz) {
            return new MissileShockwaveParticle(level, x, y, z, dx, dy, dz, sprites);
        }
    }
}
