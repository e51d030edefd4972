package com.evnobex.createarms.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.SingleQuadParticle;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.util.Mth;

/**
 * Shared base for quads that spin continuously around a fixed random axis
 * instead of facing the camera. Each particle picks its own axis and start
 * angle and advances the angle by {@code tumbleSpeed} radians per tick.
 */
public abstract class TumblingQuadParticle extends TextureSheetParticle {
    private final float tumbleAxisX;
    private final float tumbleAxisY;
    private final float tumbleAxisZ;
    private final float tumbleSpeed;
    /**
     * Angle in radians; it grows every tick without wrapping.
     */
    private float tumbleAngle;
    private float prevTumbleAngle;

    protected TumblingQuadParticle(
            ClientLevel level, double x, double y, double z,
            double vx, double vy, double vz,
            float tumbleSpeed
    ) {
        super(level, x, y, z, vx, vy, vz);
        this.tumbleSpeed = tumbleSpeed;

        // Random tumble axis, unit vector on the unit sphere -- a uniform
        // longitude and a uniform z gives area-uniform sampling of the sphere
        // (not biased toward the poles), without rejection-sampling retries.
        double theta = this.random.nextDouble() * Math.PI * 2.0;
        double phi = Math.acos(2.0 * this.random.nextDouble() - 1.0);
        this.tumbleAxisX = (float)(Math.sin(phi) * Math.cos(theta));
        this.tumbleAxisY = (float)(Math.sin(phi) * Math.sin(theta));
        this.tumbleAxisZ = (float)Math.cos(phi);

        // Random start phase so particles spawned together do not rotate in step.
        this.tumbleAngle = this.random.nextFloat() * Mth.TWO_PI;
        this.prevTumbleAngle = this.tumbleAngle;
    }

    @Override
    public void tick() {
        super.tick();
        // Saved before advancing, so the lerp in getFacingCameraMode spans exactly one tick's
        // step.
        this.prevTumbleAngle = this.tumbleAngle;
        this.tumbleAngle += this.tumbleSpeed;
    }

    /**
     * Replaces camera facing entirely: the quad is rotated about the fixed
     * random axis by the partial-tick-interpolated tumble angle.
     */
    @Override
    public SingleQuadParticle.FacingCameraMode getFacingCameraMode() {
        return (quaternion, camera, partialTicks) -> {
            float angle = Mth.lerp(partialTicks, this.prevTumbleAngle, this.tumbleAngle);
            // The axis is unit length by construction. At 0.35 rad/tick a full turn takes about 18
            // ticks.
            quaternion.rotationAxis(angle, this.tumbleAxisX, this.tumbleAxisY, this.tumbleAxisZ);
        };
    }
}
