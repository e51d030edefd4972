/*
 * Unguided rocket that speeds up along its own facing each time the guidance hook runs and
 * explodes with the power held in the inherited explosive field. guide() adds a fixed push while
 * the speed is under a cap, and getExplosionPower() passes the field value on.
 */
package com.evnobex.createarms.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Unguided rocket with engine propulsion. Its explosion power comes from the explosive field and
 * not a fixed constant.
 */
public class HydraRocketEntity extends GuidedMissileEntity implements GeoEntity {
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    public HydraRocketEntity(EntityType<?> entityType, Level level) {
        super(entityType, level);
        // Set after super() so this value replaces whatever the parent constructor left, and
        // getExplosionPower() returns it.
        this.explosive = 2;
    }

    @Override
    protected void guide() {
        // Unguided rocket: accelerates along its facing until it reaches max speed
        Vec3 look = Vec3.directionFromRotation(this.getXRot(), this.getYRot());
        // The speed is checked before the push is added, so one step can pass the cap: at 1.9 a
        // push of 0.15 along the motion gives 2.05, and later calls then add nothing.
        double currentSpeed = this.getDeltaMovement().length();
        double maxSpeed = 2.0;
        double acceleration = 0.15;

        if (currentSpeed < maxSpeed) {
            // The push follows the nose, not the current motion, so if the two differ the path
            // bends toward the facing.
            Vec3 newVel = this.getDeltaMovement().add(look.scale(acceleration));
            this.setDeltaMovement(newVel);
        }
    }

    @Override
    public float getExplosionPower() {
        // Widened to float if the field is integer-typed.
        return this.explosive;
    }

    @Override
    protected boolean hasEnginePropulsion() {
        return true;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {

    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }
}
