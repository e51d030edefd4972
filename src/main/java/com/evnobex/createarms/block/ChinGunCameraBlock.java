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
 * Camera of the M230 chin gun. It takes no ammo and is turned from the MFD together with the gun,
 * so it has no use and no ticker.
 */
public class ChinGunCameraBlock extends HorizontalDirectionalBlock implements EntityBlock {

    public static final MapCodec<ChinGunCameraBlock> CODEC =
        simpleCodec(ChinGunCameraBlock::new);

    @Override
    protected MapCodec<ChinGunCameraBlock> codec() {
        return CODEC;
    }

    public ChinGunCameraBlock(Properties properties) {
        // Strength and no-occlusion as on the chin gun, over the caller's properties.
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
        return new ChinGunCameraBlockEntity(pos, state);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // Drawn by ChinGunCameraRenderer only.
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }
}
