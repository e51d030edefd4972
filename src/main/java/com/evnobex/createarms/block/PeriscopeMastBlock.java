/*
 * Plain block that places a PeriscopeMastBlockEntity at its position, the entity eyepieces search
 * for around themselves.
 */
package com.evnobex.createarms.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class PeriscopeMastBlock extends Block implements EntityBlock {
    public PeriscopeMastBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new PeriscopeMastBlockEntity(pos, state);
    }
}
