/*
 * Munition rack block entity registered as DUAL_RACK_BE; all behaviour comes from
 * MunitionRackBlockEntity.
 */
package com.evnobex.createarms.block;

import com.evnobex.createarms.register.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class DualRackBlockEntity extends MunitionRackBlockEntity {

    public DualRackBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlocks.DUAL_RACK_BE.get(), pos, state);
    }

    @Override
    public BlockEntityType<?> getType() {
        return ModBlocks.DUAL_RACK_BE.get();
    }
}
