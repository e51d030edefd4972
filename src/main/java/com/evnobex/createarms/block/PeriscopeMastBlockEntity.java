/*
 * Reuses SniperPodBlockEntity's behavior under its own registered block entity type.
 */
package com.evnobex.createarms.block;

import com.evnobex.createarms.register.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class PeriscopeMastBlockEntity extends SniperPodBlockEntity {
    public PeriscopeMastBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlocks.PERISCOPE_MAST_BE.get(), pos, state);
    }
}
