/*
 * A munition rack block whose codec rebuilds it from its properties alone and which creates an
 * Agm114FourRackBlockEntity for each placed block.
 */
package com.evnobex.createarms.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class Agm114FourRackBlock extends MunitionRackBlock {
    /**
     * simpleCodec stores no state beyond the block properties, matching the single-argument
     * constructor.
     */
    public static final MapCodec<Agm114FourRackBlock> CODEC = simpleCodec(Agm114FourRackBlock::new);
    
    @Override
    protected MapCodec<? extends MunitionRackBlock> codec() {
        return CODEC;
    }
    
    public Agm114FourRackBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
    
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new Agm114FourRackBlockEntity(pos, state);
    }
}
