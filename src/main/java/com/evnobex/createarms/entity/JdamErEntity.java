/*
 * An unpowered guided munition entity with a GeckoLib animation that leaves guide() empty and
 * reports GPS_LASER guidance, no engine propulsion, an explosion power of 7.0 and the MEDIUM tier,
 * leaving flight and detonation to GuidedMissileEntity.
 */
package com.evnobex.createarms.entity;

import com.evnobex.createarms.missile.ExplosionTier;
import com.evnobex.createarms.missile.GuidanceType;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public class JdamErEntity extends GuidedMissileEntity implements GeoEntity {
    /**
     * Per-instance GeckoLib animation state, created eagerly from this entity and returned
     * unchanged by getAnimatableInstanceCache.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    public JdamErEntity(EntityType<?> entityType, Level level) {
        super(entityType, level);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // A single controller with zero transition ticks whose predicate requests the jdamopen
        // animation every time it runs, regardless of the entity's state.
        controllers.add(new AnimationController<>(this, "controller", 0,
                state -> state.setAndContinue(RawAnimation.begin().thenPlay("jdamopen"))));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }

    @Override
    protected void guide() {
    }

    @Override
    public GuidanceType getGuidanceType() {
        return GuidanceType.GPS_LASER;
    }

    @Override
    protected boolean hasEnginePropulsion() {
        return false;
    }

    @Override
    protected float getExplosionPower() {
        return 7.0f;
    }

    @Override
    public ExplosionTier getExplosionTier() {
        return ExplosionTier.MEDIUM;
    }
}
