/*
 * Ship missile block that is placed facing back toward the placing player and creates a
 * PatriotBlockEntity carrying its missile properties.
 */
package com.evnobex.createarms.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class PatriotBlock extends AbstractShipMissileBlock {
    public static final MapCodec<PatriotBlock> CODEC = simpleCodec(PatriotBlock::new);

    @Override
    protected MapCodec<? extends PatriotBlock> codec() {
        return CODEC;
    }

    public PatriotBlock(BlockBehaviour.Properties properties) {
        // strength sets both hardness and blast resistance to 2.0 on top of the given properties.
        super(properties.strength(2.0f));
    }

    @Nullable
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Opposite of the player's horizontal facing, e.g. a player looking north places it facing
        // south.
        return this.defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new PatriotBlockEntity(pos, state);
    }
}
