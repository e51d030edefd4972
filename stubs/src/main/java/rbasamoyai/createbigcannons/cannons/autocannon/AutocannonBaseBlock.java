// Stand-in for the host class rbasamoyai.createbigcannons.cannons.autocannon.AutocannonBaseBlock.
package rbasamoyai.createbigcannons.cannons.autocannon;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

import rbasamoyai.createbigcannons.index.CBCAutocannonMaterials;

/**
 * Common part of the autocannon blocks: a FACING state, a material, and a block entity of the type
 * the subclass names, ticked every tick on both sides.
 */
public abstract class AutocannonBaseBlock<T extends AutocannonBlockEntity> extends Block implements EntityBlock {
    public static final DirectionProperty FACING = BlockStateProperties.FACING;

    /**
     * The material argument is not stored anywhere in this stub, unlike the host class, where the
     * block keeps its autocannon material.
     */
    protected AutocannonBaseBlock(BlockBehaviour.Properties properties, CBCAutocannonMaterials material) {
        super(properties);
        this.registerDefaultState(this.stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    public abstract Class<T> getBlockEntityClass();

    public abstract BlockEntityType<? extends T> getBlockEntityType();

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return this.defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return getBlockEntityType().create(pos, state);
    }

    @Override
    public <E extends BlockEntity> BlockEntityTicker<E> getTicker(Level level, BlockState state, BlockEntityType<E> type) {
        return (lvl, pos, st, be) -> {
            if (be instanceof AutocannonBlockEntity cannon) cannon.tick();
        };
    }
}
