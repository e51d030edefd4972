/*
 * Radar-guided air-to-air missile with the same boost-then-pursuit guidance as the infrared one,
 * but faster and turning more slowly. getGuidanceType reports RADAR.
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
 * AIM-120 AMRAAM 中距空空导弹（雷达制导）
 */
public class AmraamEntity extends GuidedMissileEntity implements GeoEntity {

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    private static final double MAX_SPEED = 13.5;
    private static final double INIT_SPEED = 2.5;
    private static final int STRAIGHT_TICKS = 8;

    public AmraamEntity(EntityType<?> entityType, Level level) {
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
            // At life 4 of 8 the boost speed is 2.5 + 11.0 × 0.5 = 8.0, and it reaches 13.5 at
            // life 8.
            double targetSpeed = INIT_SPEED + (MAX_SPEED - INIT_SPEED) * (life / (double) STRAIGHT_TICKS);
            if (currentSpeed > 0.01) {
                setDeltaMovement(currentMotion.normalize().scale(targetSpeed));
            }
            return;
        }

        Vec3 pos = this.position();
        Vec3 toTarget = this.targetPos.subtract(pos);
        Vec3 dirNorm = toTarget.normalize();

        // 制导系数：保留 0.7 的当前运动
        Vec3 targetMotion = currentMotion.scale(0.7).add(dirNorm.scale(MAX_SPEED * 0.3));
        // Example: at 13.5 straight ahead with the target at right angles, the blend is (9.45, 0,
        // 4.05). That is about 23° of turn per tick, slower than the infrared missile's 0.6/0.4
        // mix.
        setDeltaMovement(targetMotion.normalize().scale(MAX_SPEED));
    }

    @Override
    public GuidanceType getGuidanceType() {
        return GuidanceType.RADAR;
    }

    @Override
    protected boolean hasEnginePropulsion() { return true; }
    @Override
    protected float getExplosionPower() { return 4.0f; }
}
