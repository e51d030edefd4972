/*
 * Munition rack block that differs from MunitionRackBlock only by its own codec and by creating a
 * DualRackBlockEntity for each placed block.
 */
package com.evnobex.createarms.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class DualRackBlock extends MunitionRackBlock {
    /**
     * Built from the properties-only constructor and returned by codec().
     */
    public static final MapCodec<DualRackBlock> CODEC = simpleCodec(DualRackBlock::new);

    @Override
    protected MapCodec<? extends MunitionRackBlock> codec() {
        return CODEC;
    }

    public DualRackBlock(Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new DualRackBlockEntity(pos, state);
    }
}
