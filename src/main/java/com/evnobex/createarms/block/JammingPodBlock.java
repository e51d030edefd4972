/*
 * Horizontally facing block that creates a JammingPodBlockEntity and gives it a ticker on both
 * sides. The ticker calls serverTick on the server and clientTick on the client. On placement the
 * front turns toward the placing player, and no baked model is drawn for it.
 */
package com.evnobex.createarms.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

import org.jetbrains.annotations.Nullable;

/**
 * ECM jamming pod. Redstone is read by the block entity's server tick, and the MFD EW page
 * toggles it, so the block itself has no use.
 */
public class JammingPodBlock extends HorizontalDirectionalBlock implements EntityBlock {
    public static final MapCodec<JammingPodBlock> CODEC = simpleCodec(JammingPodBlock::new);

    @Override
    protected MapCodec<? extends JammingPodBlock> codec() {
        return CODEC;
    }

    public JammingPodBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // An unplaced block faces north by default; placement replaces this through
        // getStateForPlacement.
        this.registerDefaultState(this.stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Nullable
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The front is set opposite to the player's horizontal look. A player looking north places
        // a pod whose FACING is south, pointing back at them.
        return this.defaultBlockState()
                .setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new JammingPodBlockEntity(pos, state);
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        // Drawn by JammingPodRenderer.
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    /**
     * The same lambda is returned for any level and block entity type, so the type check inside it
     * is the only filter.
     */
    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state,
                                                                  BlockEntityType<T> blockEntityType) {
        // The server runs the jamming cycle; the client only counts its copied timers down.
        return (lvl, pos, st, be) -> {
            if (be instanceof JammingPodBlockEntity pod) {
                // The side is read from the level passed on each tick, not from the level given to
                // getTicker.
                if (lvl.isClientSide) {
                    pod.clientTick();
                } else {
                    pod.serverTick();
                }
            }
        };
    }
}
