/*
 * Rack block entity bound to the GBU-39 rack type from the block registry, both in its constructor
 * and in getType, so the reported type matches that registration.
 */
package com.evnobex.createarms.block;

import com.evnobex.createarms.register.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class Gbu39RackBlockEntity extends MunitionRackBlockEntity {
    public Gbu39RackBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlocks.GBU39_RACK_BE.get(), pos, state);
    }

    @Override
    public BlockEntityType<?> getType() {
        return ModBlocks.GBU39_RACK_BE.get();
    }
}
