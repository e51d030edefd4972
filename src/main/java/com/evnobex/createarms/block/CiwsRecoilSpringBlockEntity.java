/*
 * Animated recoil spring for the CIWS: all cannon behaviour comes from the inherited Create Big
 * Cannons autocannon recoil spring, and GeckoLib treats it as an animatable with a per-instance
 * cache. No controllers are registered, so the model renders without any animation running.
 */
package com.evnobex.createarms.block;

import com.evnobex.createarms.register.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

import rbasamoyai.createbigcannons.cannons.autocannon.recoil_spring.AutocannonRecoilSpringBlockEntity;

import software.bernie.geckolib.animatable.GeoBlockEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * CIWS 反衝緩衝器 BlockEntity
 * 提供 GeckoLib 動畫實例快取，其餘邏輯沿用 CBC 的自動砲反衝緩衝器
 */
public class CiwsRecoilSpringBlockEntity extends AutocannonRecoilSpringBlockEntity implements GeoBlockEntity {
    
    /**
     * Created once from this instance at construction and returned unchanged for the entity's
     * whole life.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    public CiwsRecoilSpringBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlocks.CIWS_RECOIL_SPRING_BE.get(), pos, state);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // 不註冊任何動畫控制器
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }
}
