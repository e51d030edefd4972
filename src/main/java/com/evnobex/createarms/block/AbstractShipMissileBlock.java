package com.evnobex.createarms.block;

import com.mojang.serialization.MapCodec;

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
 * Base block for every missile and bomb that flies as its own Sable sub-level. The block carries
 * only its horizontal FACING (the nose direction); flight, guidance and the warhead live in
 * {@link AbstractShipMissileBlockEntity}.
 */
public abstract class AbstractShipMissileBlock extends HorizontalDirectionalBlock implements EntityBlock {

    public AbstractShipMissileBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.registerDefaultState(this.stateDefinition.any()
                .setValue(FACING, Direction.NORTH));
    }

    @Override
    protected abstract MapCodec<? extends AbstractShipMissileBlock> codec();

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public @Nullable BlockState getStateForPlacement(BlockPlaceContext context) {
        // The nose points the way the placing player looks.
        return this.defaultBlockState()
                .setValue(FACING, context.getHorizontalDirection());
    }

    /**
     * The model is drawn only by the block entity renderer.
     */
    @Override
    public RenderShape getRenderShape(BlockState state) {
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Override
    public @Nullable <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> blockEntityType) {
        // Ticks on both sides: the server flies the missile, the client counts flight time for
        // animations and draws the smoke trail.
        return (lvl, pos, st, be) -> {
            if (be instanceof AbstractShipMissileBlockEntity missileBe) {
                missileBe.tick();
            }
        };
    }
}
