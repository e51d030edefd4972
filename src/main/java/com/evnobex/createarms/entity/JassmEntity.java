/*
 * GPS-guided missile with no engine and no steering of its own. guide() is empty, so its path
 * comes entirely from the GuidedMissileEntity parent, and it explodes with power 48.
 */
package com.evnobex.createarms.entity;

import com.evnobex.createarms.missile.GuidanceType;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

public class JassmEntity extends GuidedMissileEntity implements GeoEntity {
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    public JassmEntity(EntityType<?> entityType, Level level) {
        super(entityType, level);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {}

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }

    /**
     * Left empty, so the inherited flight handling alone moves the missile.
     */
    @Override
    protected void guide() {}

    @Override
    public GuidanceType getGuidanceType() {
        // Reports GPS guidance to callers that read the guidance type.
        return GuidanceType.GPS;
    }

    @Override
    protected boolean hasEnginePropulsion() {
        return false;
    }

    @Override
    protected float getExplosionPower() {
        return 48.0F;
    }
}
