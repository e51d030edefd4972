package com.evnobex.createarms.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Light block for the formation lights. It has no colour to cycle, so use is left to the held
 * item (linker, lighting adjuster); the MFD lights page and the helmet key switch it.
 */
public class FormationLightsBlock extends AbstractLightBlock {
    public static final MapCodec<FormationLightsBlock> CODEC = simpleCodec(FormationLightsBlock::new);

    @Override
    protected MapCodec<? extends FormationLightsBlock> codec() {
        return CODEC;
    }

    public FormationLightsBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new FormationLightsBlockEntity(pos, state);
    }
}
