/*
 * Block entity with no data or behaviour of its own, bound to the CIWS barrel block entity type
 * from ModBlocks.
 */
package com.evnobex.createarms.block;

import com.evnobex.createarms.register.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class DummyCiwsBarrelBlockEntity extends BlockEntity {
    public DummyCiwsBarrelBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlocks.CIWS_BARREL_BE.get(), pos, state);
    }
}
