/*
 * Block entity for the airborne APG radar. It is a RadarBlockEntity bound to NEW_APG_RADAR_BE that
 * reports itself as directional and scans out to the inherited SCAN_RANGE. It implements
 * GeoBlockEntity so GeckoLib can render it, but it registers no animation controllers, so the
 * model stays static.
 */
package com.evnobex.createarms.block;

import com.evnobex.createarms.register.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import software.bernie.geckolib.animatable.GeoBlockEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * 机载 APG 雷达方块实体
 */
public class ApgRadarBlockEntity extends RadarBlockEntity implements GeoBlockEntity {

    /**
     * One cache is created per block entity and returned from getAnimatableInstanceCache, as
     * GeckoLib requires.
     */
    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);

    public ApgRadarBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlocks.NEW_APG_RADAR_BE.get(), pos, state);
    }

    @Override
    public double getScanRange() {
        return SCAN_RANGE;
    }

    @Override
    public boolean isDirectional() {
        // 机载雷达是定向的
        return true;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // 不需要动画
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return geoCache;
    }
}
