/*
 * Block entity for this rack that keeps all MunitionRackBlockEntity behaviour. It binds itself to
 * the registered SIDEWINDER_RIGHT_RACK_BE type, both when it is constructed and when getType is
 * asked.
 */
package com.evnobex.createarms.block;

import com.evnobex.createarms.register.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class SidewinderRightRackBlockEntity extends MunitionRackBlockEntity {

    public SidewinderRightRackBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlocks.SIDEWINDER_RIGHT_RACK_BE.get(), pos, state);
    }

    @Override
    public net.minecraft.world.level.block.entity.BlockEntityType<?> getType() {
        return ModBlocks.SIDEWINDER_RIGHT_RACK_BE.get();
    }
}
