/*
 * Unpowered guided bomb that glides toward a target position, adjusting its speed and heading each
 * time guide() runs. Speed ramps up over the first 60 ticks of life and shrinks in the last 20
 * blocks. Heading blends the current motion with a pull toward the target that grows stronger with
 * age, plus a constant downward bias.
 */
package com.evnobex.createarms.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

public class JdamEntity extends GuidedMissileEntity implements GeoEntity {
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    /**
     * Speed cap, in blocks per tick, after the first 60 ticks.
     */
    private static final double MAX_SPEED = 3.2;

    public JdamEntity(EntityType<?> entityType, Level level) {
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
        // Without a target the bomb keeps whatever motion it has.
        if (!hasTarget) return;

        Vec3 pos = this.position();
        Vec3 toTarget = targetPos.subtract(pos);
        double dist = toTarget.length();
        Vec3 dirNorm = toTarget.normalize();

        Vec3 currentMotion = this.getDeltaMovement();
        double currentSpeed = currentMotion.length();

        double targetSpeed = MAX_SPEED;
        // Linear ramp from 0.2: at life 30 it is 0.2 + 3.0 × 0.5 = 1.7.
        if (life <= 60) {
            // First 3 seconds: accelerate from 0.2 to MAX_SPEED
            targetSpeed = Math.min(MAX_SPEED, 0.2 + (MAX_SPEED - 0.2) * (life / 60.0));
        }

        // Scales with the remaining distance but never drops below 0.8: at 10 blocks with full
        // speed, 3.2 × 0.5 = 1.6.
        if (dist < 20) {
            // Terminal decay
            targetSpeed = Math.max(0.8, targetSpeed * (dist / 20.0));
        }

        // Steer towards target
        double steerFactor = Math.min(2.5, 0.5 + (life / 20.0)); // Gets stronger over time
        // The steer factor runs from 0.5 at life 0 to its cap of 2.5 at life 40. The -0.4 added to
        // Y keeps the glide dropping.
        Vec3 targetMotion = currentMotion.add(dirNorm.scale(steerFactor)).add(0, -0.4, 0);

        // Only the direction of the blend is kept, so the new speed equals targetSpeed exactly.
        this.setDeltaMovement(targetMotion.normalize().scale(targetSpeed));
    }

    @Override
    protected boolean hasEnginePropulsion() {
        return false;
    }

    @Override
    protected float getExplosionPower() {
        return 6.0F;
    }
}
