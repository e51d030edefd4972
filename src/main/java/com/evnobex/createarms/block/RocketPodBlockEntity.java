package com.evnobex.createarms.block;

import com.evnobex.createarms.register.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Munition rack under the rocket pod's own type. The Hydra rockets are the stored stack, so the
 * rack's launch paths use them up one at a time.
 */
public class RocketPodBlockEntity extends MunitionRackBlockEntity {

    public RocketPodBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlocks.ROCKET_POD_BE.get(), pos, state);
    }

    /**
     * Returns the same registered type passed to the super constructor.
     */
    @Override
    public BlockEntityType<?> getType() {
        return ModBlocks.ROCKET_POD_BE.get();
    }

    /**
     * An empty pod counts 0, since the empty stack has a count of 0.
     */
    public int getRocketCount() {
        return getStoredItem().getCount();
    }
}
