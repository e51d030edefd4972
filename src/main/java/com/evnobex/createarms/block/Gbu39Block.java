/*
 * Gives each placed block a Gbu39BlockEntity on top of AbstractShipMissileBlock. It replaces any
 * given strength with 5.0 and turns occlusion off. The codec rebuilds the block through the same
 * properties constructor.
 */
package com.evnobex.createarms.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class Gbu39Block extends AbstractShipMissileBlock {
    public static final MapCodec<Gbu39Block> CODEC = simpleCodec(Gbu39Block::new);

    @Override
    protected MapCodec<? extends Gbu39Block> codec() {
        return CODEC;
    }

    public Gbu39Block(BlockBehaviour.Properties properties) {
        // Strength 5.0. noOcclusion keeps neighbouring faces rendered around the model.
        super(properties.strength(5.0f).noOcclusion());
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // A new block entity is made for every state, with no check of the state's values.
        return new Gbu39BlockEntity(pos, state);
    }
}
