/*
 * Missile with the same two-phase flight as the laser-designated one, but with no designator
 * lookup. It steers only while the inherited target flag is set, toward the inherited target
 * position. It first ramps speed over a straight boost, then chooses between a steep dive and a
 * climbing arc.
 */
package com.evnobex.createarms.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

public class Agm114LEntity extends GuidedMissileEntity implements GeoEntity {

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    private static final double MAX_SPEED = 8.5;
    private static final double INIT_SPEED = 1.5;
    private static final int STRAIGHT_TICKS = 10;

    public Agm114LEntity(EntityType<?> entityType, Level level) {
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

        // During the boost, speed rises linearly from 1.5 toward 8.5 while keeping the current
        // heading. At life 4 it is 1.5 + 7.0 × 0.4 = 4.3.
        if (life <= STRAIGHT_TICKS) {
            double targetSpeed = INIT_SPEED + (MAX_SPEED - INIT_SPEED) * (life / (double) STRAIGHT_TICKS);
            if (currentSpeed > 0.01) {
                setDeltaMovement(currentMotion.normalize().scale(targetSpeed));
            }
            return;
        }

        Vec3 pos = this.position();
        Vec3 toTarget = this.targetPos.subtract(pos);
        Vec3 dirNorm = toTarget.normalize();

        double horizDist = new Vec3(toTarget.x, 0, toTarget.z).length();

        // The missile dives once it is within 90 blocks horizontally and over 4 blocks above the
        // target. Otherwise it cruises on an arc lifted by a fixed 0.4 vertical part, blending
        // only 20% toward it each tick. Both branches fix speed at MAX_SPEED.
        if (horizDist < 90 && pos.y > targetPos.y + 4) {
            Vec3 targetMotion = currentMotion.scale(0.3).add(dirNorm.scale(MAX_SPEED * 0.7));
            setDeltaMovement(targetMotion.normalize().scale(MAX_SPEED));
        } else {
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
