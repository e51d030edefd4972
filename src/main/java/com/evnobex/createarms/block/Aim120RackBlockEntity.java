/*
 * Binds MunitionRackBlockEntity to the AIM120_RACK_BE type registered in ModBlocks.
 */
package com.evnobex.createarms.block;

import com.evnobex.createarms.register.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * AIM-120 AMRAAM导弹发射架方块实体
 */
public class Aim120RackBlockEntity extends MunitionRackBlockEntity {

    public Aim120RackBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlocks.AIM120_RACK_BE.get(), pos, state);
    }

    /**
     * Reports the same registered type the constructor passes up, keeping the two consistent.
     */
    @Override
    public BlockEntityType<?> getType() {
        return ModBlocks.AIM120_RACK_BE.get();
    }
}
