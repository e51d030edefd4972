/*
 * Unpowered guided bomb. guide() never changes motion and engine propulsion is off, so its flight
 * comes entirely from the superclass handling of an unpropelled missile. It reports RADAR guidance
 * and an explosion power of 6.
 */
package com.evnobex.createarms.entity;

import com.evnobex.createarms.missile.GuidanceType;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * GBU-39 小直径炸弹
 *
 * 特点：无推进，自身不做制导修正
 */
public class Gbu39Entity extends GuidedMissileEntity implements GeoEntity {

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    public Gbu39Entity(EntityType<?> entityType, Level level) {
        super(entityType, level);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {}

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }

    /**
     * There is no steering: unlike the powered missiles, this override leaves the motion
     * untouched.
     */
    @Override
    protected void guide() {
        // 无主动制导
    }

    @Override
    public GuidanceType getGuidanceType() {
        return GuidanceType.RADAR;
    }

    /**
     * Returning false tells the superclass this body has no engine.
     */
    @Override
    protected boolean hasEnginePropulsion() { return false; }

    @Override
    protected float getExplosionPower() { return 6.0f; }
}
