/*
 * Narrows RadarBlock in three places: its codec, the block entity it creates, and a render shape
 * that hides the baked model.
 */
package com.evnobex.createarms.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Airborne APG radar ("new_apg_radar"): the RadarBlock behaviour with the directional
 * ApgRadarBlockEntity, drawn by its GeckoLib renderer.
 */
public class ApgRadarBlock extends RadarBlock {
    public static final MapCodec<ApgRadarBlock> CODEC = simpleCodec(ApgRadarBlock::new);

    /**
     * The return type keeps RadarBlock's signature, and the wildcard lets this subclass codec be
     * returned.
     */
    @Override
    protected MapCodec<? extends RadarBlock> codec() {
        return CODEC;
    }

    public ApgRadarBlock(BlockBehaviour.Properties properties) {
        // Properties go to RadarBlock unchanged, with no strength or occlusion set here.
        super(properties);
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Replaces the parent's factory, so every placed block of this type carries an
        // ApgRadarBlockEntity.
        return new ApgRadarBlockEntity(pos, state);
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        // With ENTITYBLOCK_ANIMATED no static block model is drawn, so what is seen comes from the
        // block entity renderer.
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }
}
