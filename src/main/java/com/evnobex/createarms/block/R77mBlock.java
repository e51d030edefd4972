/*
 * Block for the R77m missile. Its map codec is built from the properties constructor, and each
 * placed block gets its own R77mBlockEntity.
 */
package com.evnobex.createarms.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class R77mBlock extends AbstractShipMissileBlock {
    public static final MapCodec<R77mBlock> CODEC = simpleCodec(R77mBlock::new);
    @Override
    protected MapCodec<? extends R77mBlock> codec() { return CODEC; }
    /**
     * Strength 5.0 and no occlusion are always applied over the passed properties, so this block
     * does not hide the faces of neighbouring blocks.
     */
    public R77mBlock(BlockBehaviour.Properties properties) { super(properties.strength(5.0F).noOcclusion()); }
    @Nullable @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new R77mBlockEntity(pos, state);
    }
}
