/*
 * Block in the ship-missile family that gives each placed block a DumbBombBlockEntity. The
 * constructor forces hardness and resistance to 5.0 and turns occlusion off, whatever properties
 * are passed in. The codec rebuilds the block through that same constructor.
 */
package com.evnobex.createarms.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class DumbBombBlock extends AbstractShipMissileBlock {
    /**
     * Decoding goes through the constructor, so a decoded block also gets the forced strength and
     * no occlusion.
     */
    public static final MapCodec<DumbBombBlock> CODEC = simpleCodec(DumbBombBlock::new);

    @Override
    protected MapCodec<? extends DumbBombBlock> codec() {
        return CODEC;
    }

    public DumbBombBlock(BlockBehaviour.Properties properties) {
        // Strength 5.0. noOcclusion keeps neighbouring faces rendered around the model.
        super(properties.strength(5.0f).noOcclusion());
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new DumbBombBlockEntity(pos, state);
    }
}
