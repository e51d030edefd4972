/*
 * Munition rack variant that differs from MunitionRackBlock only in its own codec and in creating
 * a SidewinderRackBlockEntity for each placed block.
 */
package com.evnobex.createarms.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class SidewinderRackBlock extends MunitionRackBlock {
    /**
     * Built with simpleCodec from the properties constructor, so decoding rebuilds the block from
     * its properties alone.
     */
    public static final MapCodec<SidewinderRackBlock> CODEC = simpleCodec(SidewinderRackBlock::new);

    @Override
    protected MapCodec<? extends MunitionRackBlock> codec() {
        return CODEC;
    }

    public SidewinderRackBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new SidewinderRackBlockEntity(pos, state);
    }
}
