/*
 * Block entity for the CIWS barrel that keeps all base autocannon barrel behaviour and adds only
 * what GeckoLib needs: a per-instance animation cache and an empty controller list.
 */
package com.evnobex.createarms.block;

import com.evnobex.createarms.register.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

import rbasamoyai.createbigcannons.cannons.autocannon.AutocannonBlockEntity;

import software.bernie.geckolib.animatable.GeoBlockEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

public class CiwsBarrelBlockEntity extends AutocannonBlockEntity implements GeoBlockEntity {
    /**
     * Created once per instance with this entity as the animatable, and returned as-is by
     * getAnimatableInstanceCache.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    public CiwsBarrelBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlocks.CIWS_BARREL_BE.get(), pos, state);
    }

    /**
     * No controllers are registered, so GeckoLib has no animation to run for this block.
     */
    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {}

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }
}
