/*
 * A second sniper pod block entity that keeps all SniperPodBlockEntity behaviour. It differs from
 * that class only in the block entity type it registers under.
 */
package com.evnobex.createarms.block;

import com.evnobex.createarms.register.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class SniperPod2BlockEntity extends SniperPodBlockEntity {

    public SniperPod2BlockEntity(BlockPos pos, BlockState blockState) {
        // Use the SNIPER_POD_2_BE type
        super(ModBlocks.SNIPER_POD_2_BE.get(), pos, blockState);
    }
}
