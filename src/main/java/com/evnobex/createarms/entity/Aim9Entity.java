/*
 * Infrared-guided air-to-air missile. guide() ramps speed during a short straight boost. After
 * that, each tick blends the current motion with the direction to the target and holds speed at
 * 12.5. getGuidanceType reports IR.
 */
package com.evnobex.createarms.entity;

import com.evnobex.createarms.missile.GuidanceType;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * AIM-9 空空导弹（红外制导）
 */
public class Aim9Entity extends GuidedMissileEntity implements GeoEntity {

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    private static final double MAX_SPEED = 12.5;
    private static final double INIT_SPEED = 2.0;
    private static final int STRAIGHT_TICKS = 8;

    public Aim9Entity(EntityType<?> entityType, Level level) {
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

        Vec3 currentMotion = getDeltaMovement();
        double currentSpeed = currentMotion.length();

        if (life <= STRAIGHT_TICKS) {
            // At life 4 of 8 the boost speed is 2.0 + 10.5 × 0.5 = 7.25, and it reaches 12.5 at
            // life 8.
            double targetSpeed = INIT_SPEED + (MAX_SPEED - INIT_SPEED) * (life / (double) STRAIGHT_TICKS);
            if (currentSpeed > 0.01) {
                setDeltaMovement(currentMotion.normalize().scale(targetSpeed));
            }
            return;
        }

        Vec3 pos = this.position();
        Vec3 toTarget = this.targetPos.subtract(pos);
        // The direction is normalised so the pull toward the target does not grow with distance.
        Vec3 dirNorm = toTarget.normalize();

        // 制导系数：保留 0.6 的当前运动，转向较快
        Vec3 targetMotion = currentMotion.scale(0.6).add(dirNorm.scale(MAX_SPEED * 0.4));
        // Example: flying at 12.5 straight ahead with the target at right angles, the blend is
        // (7.5, 0, 5.0) before rescaling, about 34° of turn in one tick.
        setDeltaMovement(targetMotion.normalize().scale(MAX_SPEED));
    }

    @Override
    public GuidanceType getGuidanceType() {
        return GuidanceType.IR;
    }

    @Override
    protected boolean hasEnginePropulsion() { return true; }
    @Override
    protected float getExplosionPower() { return 3.0f; }
}
