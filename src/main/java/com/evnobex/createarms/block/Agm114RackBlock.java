/*
 * Rack block for the AGM-114 munition. It adds only a codec built from its properties-only
 * constructor and a factory that gives each placed block a new Agm114RackBlockEntity. All other
 * behaviour comes from MunitionRackBlock.
 */
package com.evnobex.createarms.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * AGM-114 导弹发射架
 */
public class Agm114RackBlock extends MunitionRackBlock {

    /**
     * simpleCodec rebuilds the block from its properties alone, so the block must keep no other
     * constructor state.
     */
    public static final MapCodec<Agm114RackBlock> CODEC = simpleCodec(Agm114RackBlock::new);

    @Override
    protected MapCodec<? extends MunitionRackBlock> codec() {
        return CODEC;
    }

    public Agm114RackBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new Agm114RackBlockEntity(pos, state);
    }

}
