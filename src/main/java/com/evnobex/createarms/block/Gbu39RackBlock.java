/*
 * Defines a munition rack block variant whose codec recreates it from block properties alone and
 * whose placed blocks each get a Gbu39RackBlockEntity; these two overrides are all that set it
 * apart from its parent rack block.
 */
package com.evnobex.createarms.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class Gbu39RackBlock extends MunitionRackBlock {
    public static final MapCodec<Gbu39RackBlock> CODEC = simpleCodec(Gbu39RackBlock::new);

    @Override protected MapCodec<? extends MunitionRackBlock> codec() { return CODEC; }

    public Gbu39RackBlock(BlockBehaviour.Properties p) { super(p); }

    @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new Gbu39RackBlockEntity(pos, state);
    }
}
