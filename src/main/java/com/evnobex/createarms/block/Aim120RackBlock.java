/*
 * Rack block for the AIM-120 missile. It differs from MunitionRackBlock only by its own codec and
 * by creating an Aim120RackBlockEntity for each placed block.
 */
package com.evnobex.createarms.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * AIM-120 AMRAAM导弹发射架
 */
public class Aim120RackBlock extends MunitionRackBlock {

    /**
     * simpleCodec rebuilds the block from its properties alone, which matches the single-argument
     * constructor.
     */
    public static final MapCodec<Aim120RackBlock> CODEC = simpleCodec(Aim120RackBlock::new);

    @Override
    protected MapCodec<? extends MunitionRackBlock> codec() {
        return CODEC;
    }

    public Aim120RackBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new Aim120RackBlockEntity(pos, state);
    }

}
