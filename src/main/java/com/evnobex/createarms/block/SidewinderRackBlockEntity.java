/*
 * Munition rack block entity bound to the SIDEWINDER_RACK_BE type.
 */
package com.evnobex.createarms.block;

import com.evnobex.createarms.register.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class SidewinderRackBlockEntity extends MunitionRackBlockEntity {
    public SidewinderRackBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlocks.SIDEWINDER_RACK_BE.get(), pos, state);
    }

    /**
     * Returns the same registered type that the constructor passes to the base class, so the
     * reported type always matches this subclass.
     */
    @Override
    public BlockEntityType<?> getType() {
        return ModBlocks.SIDEWINDER_RACK_BE.get();
    }
}
