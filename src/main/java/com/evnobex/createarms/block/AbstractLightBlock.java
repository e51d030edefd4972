/*
 * Base for lights that attach to a wall, floor or ceiling and carry a block entity. The
 * constructor forces strength 3.0 and no occlusion on every subclass, and the default state is a
 * north-facing wall mount.
 */
package com.evnobex.createarms.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.FaceAttachedHorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.AttachFace;

public abstract class AbstractLightBlock extends FaceAttachedHorizontalDirectionalBlock implements EntityBlock {
    public AbstractLightBlock(BlockBehaviour.Properties properties) {
        super(properties.strength(3.0f).noOcclusion());
        registerDefaultState(this.stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(FACE, AttachFace.WALL));
    }

    /**
     * FACING and FACE must be in the state definition before the constructor's
     * registerDefaultState can set them.
     */
    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        builder.add(FACING, FACE);
    }

    @Override
    public boolean canSurvive(BlockState state, LevelReader reader, BlockPos pos) {
        // Returns true for every position, so the light stays in place even when the block it is
        // attached to is removed.
        return true;
    }
}
