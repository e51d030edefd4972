/*
 * Defines a placeable missile block that adds only a codec, a fixed strength with no occlusion,
 * and an AsrocBlockEntity factory to AbstractShipMissileBlock.
 */
package com.evnobex.createarms.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class AsrocBlock extends AbstractShipMissileBlock {
    /**
     * simpleCodec rebuilds the block through the constructor from its Properties alone, so no
     * other field is encoded.
     */
    public static final MapCodec<AsrocBlock> CODEC = simpleCodec(AsrocBlock::new);

    @Override
    protected MapCodec<? extends AsrocBlock> codec() {
        return CODEC;
    }

    public AsrocBlock(BlockBehaviour.Properties properties) {
        // Strength 5.0. noOcclusion keeps neighbouring faces rendered around the model.
        super(properties.strength(5.0f).noOcclusion());
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Each placed block gets a fresh entity bound to its own position and state.
        return new AsrocBlockEntity(pos, state);
    }
}
