/*
 * Ship missile block with hardness and blast resistance 5.0 and no occlusion that creates an
 * R73BlockEntity; placement facing is left to the base class.
 */
package com.evnobex.createarms.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class R73Block extends AbstractShipMissileBlock {
    public static final MapCodec<R73Block> CODEC = simpleCodec(R73Block::new);

    @Override
    protected MapCodec<? extends R73Block> codec() {
        return CODEC;
    }

    public R73Block(BlockBehaviour.Properties props) {
        // noOcclusion keeps this block from hiding its neighbors' faces, as a model smaller than a
        // full cube needs.
        super(props.strength(5.0f).noOcclusion());
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new R73BlockEntity(pos, state);
    }
}
