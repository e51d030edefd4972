/*
 * Binds MunitionRackBlockEntity to the AGM114_RACK_BE type registered in ModBlocks.
 */
package com.evnobex.createarms.block;

import com.evnobex.createarms.register.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * AGM-114 导弹发射架方块实体
 */
public class Agm114RackBlockEntity extends MunitionRackBlockEntity {

    public Agm114RackBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlocks.AGM114_RACK_BE.get(), pos, state);
    }

    /**
     * Returns the same registered type the constructor passes up, so both report one type.
     */
    @Override
    public BlockEntityType<?> getType() {
        return ModBlocks.AGM114_RACK_BE.get();
    }
}
