/*
 * Horizontally facing cannon block whose POWERED state follows the redstone signal around it.
 * Placement points FACING along the player's look and reads the signal once. After that,
 * neighborChanged keeps POWERED current on the server. The ticker passes every tick to
 * M61A2VulcanBlockEntity.tick.
 */
package com.evnobex.createarms.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

import org.jetbrains.annotations.Nullable;

/**
 * M61A2 Vulcan cannon. POWERED follows the redstone signal, and the block entity fires along
 * FACING while it is set.
 */
public class M61A2VulcanBlock extends Block implements EntityBlock {
    /**
     * Reuses the horizontal FACING property, so only the four horizontal directions are valid.
     */
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;
    public static final BooleanProperty POWERED = BlockStateProperties.POWERED;

    public M61A2VulcanBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The default is facing north and unpowered; placement overwrites both values.
        registerDefaultState(this.stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(POWERED, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, POWERED);
    }

    /**
     * POWERED is read at placement, so a cannon placed beside an active signal starts powered
     * without waiting for a neighbour update.
     */
    @Nullable
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The barrel points the way the placing player looks, so the rounds fly away from them.
        return this.defaultBlockState()
                .setValue(FACING, context.getHorizontalDirection())
                .setValue(POWERED, context.getLevel().hasNeighborSignal(context.getClickedPos()));
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new M61A2VulcanBlockEntity(pos, state);
    }

    /**
     * Runs for any neighbour change. The client skips it and gets the new state from the server's
     * block update.
     */
    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block block, BlockPos fromPos, boolean isMoving) {
        if (!level.isClientSide) {
            // hasNeighborSignal is true when any of the six sides receives redstone power.
            boolean powered = level.hasNeighborSignal(pos);
            // The state is rewritten only when the signal changes.
            if (state.getValue(POWERED) != powered) {
                // UPDATE_ALL notifies the neighbours and sends the new state to clients.
                level.setBlock(pos, state.setValue(POWERED, powered), Block.UPDATE_ALL);
            }
        }
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state,
            BlockEntityType<T> type) {
        // The block entity's tick returns at once on the client, so only the server fires.
        return (lvl, pos, st, be) -> {
            // Block entities of any other type at this position get no tick.
            if (be instanceof M61A2VulcanBlockEntity vulcan) {
                vulcan.tick(lvl, pos, st);
            }
        };
    }
}
