/*
 * JDAM-ER missile block entity that hands fixed flight, warhead and explosion values to the shared
 * ship-missile base class. It also drives a GeckoLib model that plays the jdamopen animation. Both
 * the properties and the tier are constants, so every JDAM-ER block behaves identically.
 */
package com.evnobex.createarms.block;

import com.evnobex.createarms.missile.ExplosionTier;
import com.evnobex.createarms.missile.GuidanceType;
import com.evnobex.createarms.missile.LaunchType;
import com.evnobex.createarms.missile.MissileProperties;
import com.evnobex.createarms.missile.MissileSpeed;
import com.evnobex.createarms.missile.MissileTurnRate;
import com.evnobex.createarms.missile.WarheadType;
import com.evnobex.createarms.register.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

import software.bernie.geckolib.animatable.GeoBlockEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public class JdamErBlockEntity extends AbstractShipMissileBlockEntity implements GeoBlockEntity {

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    public JdamErBlockEntity(BlockPos pos, BlockState blockState) {
        super(ModBlocks.JDAM_ER_BLOCK_BE.get(), pos, blockState);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // A single controller with a transition length of 0 ticks, so the animation starts without
        // blending; GeckoLib calls predicate to choose what it plays.
        controllers.add(new AnimationController<>(this, "controller", 0, this::predicate));
    }

    private PlayState predicate(AnimationState<JdamErBlockEntity> animationState) {
        // Each call returns the same jdamopen animation and keeps the controller running; thenPlay
        // uses play-once rather than looping.
        return animationState.setAndContinue(RawAnimation.begin().thenPlay("jdamopen"));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }

    @Override
    public MissileProperties getMissileProperties() {
        // A new MissileProperties is built on every call, but from constants only, so callers
        // always receive equal values.
        return new MissileProperties(MissileSpeed.LOW, MissileTurnRate.MEDIUM, WarheadType.HIGH_YIELD, GuidanceType.GPS_LASER, LaunchType.GLIDE, 7.0f);
    }

    @Override
    public ExplosionTier getExplosionTier() {
        // Fixed tier, chosen independently of the WarheadType given in getMissileProperties.
        return ExplosionTier.MEDIUM;
    }
}
