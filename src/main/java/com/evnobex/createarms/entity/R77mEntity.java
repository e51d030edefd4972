/*
 * Radar-guided missile with engine propulsion and explosion power 4. Its guide() does nothing
 * without a target. For the first 8 ticks speed ramps from 2.5 to 13.5 along the current heading,
 * and after that it turns toward targetPos at a constant 13.5.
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

public class R77mEntity extends GuidedMissileEntity implements GeoEntity {
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    private static final double MAX_SPEED  = 13.5;
    private static final double INIT_SPEED = 2.5;
    private static final int    STRAIGHT_TICKS = 8;

    public R77mEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    // --- ✨ 엔진 추진 사용 ✨ ---
    @Override protected boolean hasEnginePropulsion() { return true; }

    // --- 애니메이션 ---
    @Override public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {}
    @Override public AnimatableInstanceCache getAnimatableInstanceCache() { return cache; }

    @Override
    protected void guide() {
        if (!hasTarget) return;

        Vec3 currentMotion = this.getDeltaMovement();
        double currentSpeed = currentMotion.length();

        if (this.life <= STRAIGHT_TICKS) {
            // At life 4 the speed is 2.5 + 11.0 × 0.5 = 8.0, and at life 8 it reaches the full
            // 13.5; motion of 0.01 or less is left as is.
            double targetSpeed = INIT_SPEED + (MAX_SPEED - INIT_SPEED) * ((double) this.life / STRAIGHT_TICKS);
            if (currentSpeed > 0.01) {
                this.setDeltaMovement(currentMotion.normalize().scale(targetSpeed));
            }
            return;
        }

        Vec3 pos = this.position();
        Vec3 toTarget = this.targetPos.subtract(pos);
        Vec3 dirNorm = toTarget.normalize();

        // Weights 0.7 on the current velocity against 0.3 toward the target: flying 13.5 along x
        // with the target along z gives (9.45,0,4.05), about 23 degrees per call.
        Vec3 targetMotion = currentMotion.scale(0.7).add(dirNorm.scale(MAX_SPEED * 0.3));
        this.setDeltaMovement(targetMotion.normalize().scale(MAX_SPEED));
    }

    @Override public GuidanceType getGuidanceType() { return GuidanceType.RADAR; }

    @Override protected float getExplosionPower() { return 4f; }
}
