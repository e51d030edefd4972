package com.evnobex.createarms.block;

import com.mojang.serialization.MapCodec;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

/**
 * AN/AAQ-33 targeting pod block. It is aimed and locked from the MFD only, so it has no use and
 * no ticker. FACING is the same property as ChinGunBlock.FACING, which BlockRotatorItem turns.
 */
public class SniperPodBlock extends HorizontalDirectionalBlock implements EntityBlock {

    public static final MapCodec<SniperPodBlock> CODEC =
        simpleCodec(SniperPodBlock::new);

    @Override
    protected MapCodec<? extends SniperPodBlock> codec() {
        return CODEC;
    }

    public SniperPodBlock(Properties properties) {
        // Same strength and no-occlusion as the chin gun, applied over the caller's properties.
        super(properties.strength(3.0f).noOcclusion());
        this.registerDefaultState(this.stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Nullable
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Faces the placing player, like the chin gun.
        return this.defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new SniperPodBlockEntity(pos, state);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // Drawn by SniperPodRenderer only.
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }
}
