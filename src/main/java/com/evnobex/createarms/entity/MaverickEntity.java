/*
 * Air-to-ground missile that boosts straight for its first 20 ticks, then steers toward the target
 * at a fixed cruise speed. After the boost, guide() picks one of two headings each call: a sharp
 * dive once close to and above the target, or otherwise a climbing arc. Both blend 80% of the
 * current motion with a fixed pull and normalise the result to the cruise speed.
 */
package com.evnobex.createarms.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

public class MaverickEntity extends GuidedMissileEntity implements GeoEntity {
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    /**
     * Life threshold, in ticks, at or below which guidance is skipped and the missile only
     * accelerates.
     */
    private static final int STRAIGHT_TICKS = 20;
    /**
     * Speed, in blocks per tick, at which every post-boost step is set.
     */
    private static final double CRUISE_SPEED = 9.0;

    public MaverickEntity(EntityType<?> entityType, Level level) {
        super(entityType, level);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {}

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }

    @Override
    protected void guide() {
        if (!hasTarget) return;

        Vec3 pos = this.position();
        Vec3 toTarget = targetPos.subtract(pos);
        Vec3 currentMotion = this.getDeltaMovement();

        if (life <= STRAIGHT_TICKS) {
            // Launch boost phase: fly straight and accelerate
            double currentSpeed = currentMotion.length();
            // Skipped when almost stationary, because normalising a near-zero vector has no usable
            // direction. Otherwise speed grows by 0.5 per tick up to 9: from 1.0 it takes 16
            // ticks.
            if (currentSpeed > 0.01) {
                double targetSpeed = Math.min(CRUISE_SPEED, currentSpeed + 0.5);
                this.setDeltaMovement(currentMotion.normalize().scale(targetSpeed));
            }
            return;
        }

        // Guided phase
        Vec3 dirNorm = toTarget.normalize();
        // Uses horizontal distance only, so the dive test does not depend on height.
        double horizDist = new Vec3(toTarget.x, 0, toTarget.z).length();

        // Dives within 40 blocks horizontally while more than 5 blocks above the target.
        if (horizDist < 40 && pos.y > targetPos.y + 5) {
            // Close range: sharp dive
            Vec3 targetMotion = currentMotion.scale(0.8).add(dirNorm.scale(1.8));
            this.setDeltaMovement(targetMotion.normalize().scale(CRUISE_SPEED));
        } else {
            // Cruise Arc guidance
            Vec3 arcDir = new Vec3(dirNorm.x, 0.5, dirNorm.z).normalize();
            Vec3 targetMotion = currentMotion.scale(0.8).add(arcDir.scale(1.8));
            // The speed is set to CRUISE_SPEED even if the boost phase fell short of it.
            this.setDeltaMovement(targetMotion.normalize().scale(CRUISE_SPEED));
        }
    }

    @Override
    protected boolean hasEnginePropulsion() {
        return true;
    }

    @Override
    protected float getExplosionPower() {
        return 32.0F;
    }
}
