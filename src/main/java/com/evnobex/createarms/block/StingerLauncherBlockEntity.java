package com.evnobex.createarms.block;

import com.evnobex.createarms.register.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Munition rack under the Stinger launcher's own type. StingerLauncherBlock keeps up to two
 * stingers in the stored stack.
 */
public class StingerLauncherBlockEntity extends MunitionRackBlockEntity {

    public StingerLauncherBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlocks.STINGER_LAUNCHER_BE.get(), pos, state);
    }

    /**
     * Returns the same registered type passed to the super constructor.
     */
    @Override
    public BlockEntityType<?> getType() {
        return ModBlocks.STINGER_LAUNCHER_BE.get();
    }
}
