/*
 * Laser-guided missile whose target can follow a designator block. While a designator position is
 * set, each guide() call on the server reads the SniperPodBlockEntity there. A target vehicle UUID
 * is resolved to a live entity; otherwise the pod's target position is copied. If the block is not
 * such a pod or has no target, guidance is dropped for good. Steering then runs a straight speed
 * boost for the first ticks, followed by either a dive or a climbing arc, depending on horizontal
 * distance and height above the target.
 */
package com.evnobex.createarms.entity;

import com.evnobex.createarms.block.SniperPodBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

public class Agm114KEntity extends GuidedMissileEntity implements GeoEntity {

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    private static final double MAX_SPEED = 8.5;
    private static final double INIT_SPEED = 1.5;
    private static final int STRAIGHT_TICKS = 10;

    /** 激光指示器位置，非null时实时查询目标 */
    private BlockPos laserDesignatorPos = null;

    public Agm114KEntity(EntityType<?> entityType, Level level) {
        super(entityType, level);
    }

    /**
     * Passing null stops the per-tick designator lookup in guide().
     */
    public void setLaserDesignator(BlockPos pos) {
        this.laserDesignatorPos = pos;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {}

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }

    @Override
    protected void guide() {
        // 实时查询激光指示器
        if (laserDesignatorPos != null && this.level() instanceof ServerLevel sl) {
            var be = sl.getBlockEntity(laserDesignatorPos);
            if (be instanceof SniperPodBlockEntity pod && pod.hasTarget()) {
                if (pod.getTargetVehicleUUID() != null) {
                    // This scans every entity in the level on each call. If none has the UUID, the
                    // previous target is kept.
                    for (Entity e : sl.getAllEntities()) {
                        if (e.getUUID().equals(pod.getTargetVehicleUUID())) {
                            setTargetEntity(e);
                            break;
                        }
                    }
                } else {
                    this.targetPos = pod.getTargetPos();
                }
            } else {
                // Clearing the position makes later calls skip the lookup, so the missile stays
                // without a target and guide() returns below.
                this.hasTarget = false;
                laserDesignatorPos = null;
            }
        }

        if (!hasTarget) return;

        Vec3 currentMotion = getDeltaMovement();
        double currentSpeed = currentMotion.length();

        if (life <= STRAIGHT_TICKS) {
            // Speed ramps linearly over the boost. At life 5 it is 1.5 + 7.0 × 0.5 = 5.0, and at
            // life 10 it reaches MAX_SPEED, 8.5.
            double targetSpeed = INIT_SPEED + (MAX_SPEED - INIT_SPEED) * (life / (double) STRAIGHT_TICKS);
            // Near-zero motion is left as is, since it gives no usable direction to scale.
            if (currentSpeed > 0.01) {
                setDeltaMovement(currentMotion.normalize().scale(targetSpeed));
            }
            return;
        }

        Vec3 pos = this.position();
        Vec3 toTarget = this.targetPos.subtract(pos);
        Vec3 dirNorm = toTarget.normalize();

        double horizDist = new Vec3(toTarget.x, 0, toTarget.z).length();
        // This is a terminal dive, taken when under 90 blocks horizontally and more than 4 blocks
        // above the target. 70% of the blend points straight at the target, and the result is
        // rescaled to MAX_SPEED.
        if (horizDist < 90 && pos.y > targetPos.y + 4) {
            Vec3 targetMotion = currentMotion.scale(0.3).add(dirNorm.scale(MAX_SPEED * 0.7));
            setDeltaMovement(targetMotion.normalize().scale(MAX_SPEED));
        } else {
            // In cruise, the horizontal heading gets a fixed 0.4 vertical part before normalising,
            // so the missile climbs even toward a lower target. For example, (1, 0, 0) becomes
            // about (0.93, 0.37, 0). Only 20% of the blend turns toward it, so the path bends
            // gently.
            Vec3 arcDir = new Vec3(dirNorm.x, 0.4, dirNorm.z).normalize();
            Vec3 targetMotion = currentMotion.scale(0.8).add(arcDir.scale(MAX_SPEED * 0.2));
            setDeltaMovement(targetMotion.normalize().scale(MAX_SPEED));
        }
    }

    @Override
    protected boolean hasEnginePropulsion() { return true; }
    @Override
    protected float getExplosionPower() { return 32.0f; }
}
