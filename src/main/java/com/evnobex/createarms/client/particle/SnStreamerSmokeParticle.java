/*
 * Builds a thin smoke shard that extends along a given direction, eases out to an offset from its
 * spawn point while growing, holds there and fades out. The velocity arguments serve twice: as the
 * target offset in tick and, normalized, as the axis the quad is stretched along in render. tick
 * sets the position and quadSize. Each frame, render reads the interpolated position and size and
 * emits four vertices through addVertex. Provider builds the particle directly from its fixed
 * sprites, palette, lifetime and size.
 */
package com.evnobex.createarms.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Streamer smoke shard: a thin quad stretched along the direction given by
 * the velocity arguments. Over the first {@link #RISE_TICKS} ticks it moves
 * from its spawn point to the given offset on a sine ease-out while growing
 * to full size, then stays there. Alpha fades out linearly over the lifetime.
 */
public class SnStreamerSmokeParticle extends TextureSheetParticle {
    // Width of the shard relative to its length.
    private static final float WIDTH_RATIO = 0.22f;

    private final double baseX, baseY, baseZ;
    private final double targetX, targetY, targetZ;
    private final float size;
    /**
     * Unit vector of the offset. A zero offset has no direction to normalize, so the velocity
     * arguments must not all be zero.
     */
    private final Vector3f direction;

    private static final int RISE_TICKS = 9;

    public SnStreamerSmokeParticle(
            ClientLevel level, double x, double y, double z,
            double vx, double vy, double vz,
            SpriteSet sprites,
            float[][] colorPalette, int lifetimeTicks, float size
    ) {
        // Velocity is zeroed because the arguments are used as the target offset instead.
        super(level, x, y, z, 0, 0, 0);

        baseX = x; baseY = y; baseZ = z;
        targetX = vx; targetY = vy; targetZ = vz;
        this.size = size;
        this.quadSize = 0;

        lifetime = lifetimeTicks;

        this.direction = new Vector3f((float) vx, (float) vy, (float) vz).normalize();
        // Physics, gravity and friction are switched off, and tick sets the position explicitly on
        // every tick.
        this.hasPhysics = false;
        this.gravity = 0;
        this.friction = 1.0f;

        // Needs a non-empty palette whose entries each have at least three channels.
        float[] color = colorPalette[random.nextInt(colorPalette.length)];
        rCol = color[0];
        gCol = color[1];
        bCol = color[2];

        setSprite(sprites.get(random));
    }

    /**
     * Draws the shard as a single quad whose local +Y axis is rotated onto
     * {@link #direction}; the quad spans {@code ±width} in X and
     * {@code 0..length} in Y.
     */
    @Override
    public void render(VertexConsumer buffer, Camera camera, float partialTicks) {
        Vec3 camPos = camera.getPosition();
        // Position is interpolated between the previous and current tick and made relative to the
        // camera, since vertices are emitted in camera space.
        float x = (float)(Mth.lerp(partialTicks, this.xo, this.x) - camPos.x());
        float y = (float)(Mth.lerp(partialTicks, this.yo, this.y) - camPos.y());
        float z = (float)(Mth.lerp(partialTicks, this.zo, this.z) - camPos.z());

        // Rotates local +Y onto the travel direction, so the shard's base sits at the particle
        // position and its tip points along the offset.
        Quaternionf quaternion = new Quaternionf().rotationTo(new Vector3f(0, 1, 0), this.direction);
        // width is a half-width. With quadSize 2, length is 2 and the quad spans ±0.44, which is
        // 0.88 wide in total.
        float width = this.getQuadSize(partialTicks) * WIDTH_RATIO;
        float length = this.getQuadSize(partialTicks);

        float u0 = this.getU0();
        float u1 = this.getU1();
        float v0 = this.getV0();
        float v1 = this.getV1();
        int light = this.getLightColor(partialTicks);

        // Base vertices take v1 and tip vertices take v0, so the top of the sprite is drawn at the
        // tip.
        addVertex(buffer, quaternion, x, y, z, width, 0,       u1, v1, light);
        addVertex(buffer, quaternion, x, y, z, width, length,  u1, v0, light);
        addVertex(buffer, quaternion, x, y, z, -width, length, u0, v0, light);
        addVertex(buffer, quaternion, x, y, z, -width, 0,      u0, v1, light);
    }

    private void addVertex(VertexConsumer buffer, Quaternionf quaternion, float x, float y, float z,
                           float xOffset, float yOffset, float u, float v, int light) {
        // Offsets lie in the local XY plane. They are rotated by the quaternion and then shifted
        // to the camera-relative position.
        Vector3f vec = (new Vector3f(xOffset, yOffset, 0.0F)).rotate(quaternion).add(x, y, z);
        buffer.addVertex(vec.x(), vec.y(), vec.z())
                .setUv(u, v)
                .setColor(rCol, gCol, bCol, alpha)
                .setLight(light);
    }

    @Override
    public ParticleRenderType getRenderType() {
        return ModParticleRenderTypes.TRANSLUCENT_NO_SHADER_GLASS;
    }

    @Override
    public void tick() {
        super.tick();
        if (age >= lifetime) return;

        // Move out during the rise window, then hold the final position.
        if (age <= RISE_TICKS) {
            float t = (float) age / RISE_TICKS;
            float eased = (float) Math.sin(t * Math.PI * 0.5f);
            setPos(baseX + targetX * eased, baseY + targetY * eased, baseZ + targetZ * eased);
            this.quadSize = size * eased;
        } else {
            // Unlike the rise branch, this reapplies the final position on every tick, so the
            // shard stays pinned at the offset.
            setPos(baseX + targetX, baseY + targetY, baseZ + targetZ);
            this.quadSize = size;
        }

        float progress = (float) age / lifetime;
        // With a lifetime of 18, age 9 gives alpha 0.5.
        alpha = Math.max(0, 1f - progress);
    }

    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;
        private final float[][] colorPalette;
        private final int lifetimeTicks;
        private final float size;

        public Provider(SpriteSet sprites, float[][] colorPalette, int lifetimeTicks, float size) {
            this.sprites = sprites;
            this.colorPalette = colorPalette;
            this.lifetimeTicks = lifetimeTicks;
            this.size = size;
        }

        @Override
        public Particle createParticle(
                SimpleParticleType type, ClientLevel level,
                double x, double y, double z,
                double vx, double vy, double vz
        ) {
            return new SnStreamerSmokeParticle(level, x, y, z, vx, vy, vz, this.sprites, this.colorPalette, this.lifetimeTicks, this.size);
        }
    }
}
