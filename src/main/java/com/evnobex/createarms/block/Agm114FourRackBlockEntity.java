/*
 * A rack block entity bound to the AGM114_FOUR_RACK_BE type, both when constructed and through
 * getType.
 */
package com.evnobex.createarms.block;

import com.evnobex.createarms.register.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class Agm114FourRackBlockEntity extends MunitionRackBlockEntity {
    
    public Agm114FourRackBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlocks.AGM114_FOUR_RACK_BE.get(), pos, state);
    }
    
    /**
     * Reports the same registered type passed to the constructor.
     */
    @Override
    public BlockEntityType<?> getType() {
        return ModBlocks.AGM114_FOUR_RACK_BE.get();
    }
}
