/*
 * Horizontally facing controller block that creates an MFDControllerBlockEntity and is drawn by a
 * block entity renderer rather than a baked model. On placement, FACING turns toward the player.
 * On use, the block passes when a WeaponLinkerItem is in the main hand; otherwise it opens the
 * controller screen for this position on the client, and both sides report the use as handled.
 */
package com.evnobex.createarms.block;

import com.evnobex.createarms.client.CreateArmsClient;
import com.evnobex.createarms.item.WeaponLinkerItem;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * Multi-function display controller. Use opens MFDScreen for it; the links and the weapon
 * selection live in MFDControllerBlockEntity.
 */
public class MFDControllerBlock extends HorizontalDirectionalBlock implements EntityBlock {
    /**
     * The codec decodes only block properties and rebuilds the block through its constructor.
     */
    public static final MapCodec<MFDControllerBlock> CODEC = simpleCodec(MFDControllerBlock::new);

    @Override
    protected MapCodec<? extends MFDControllerBlock> codec() {
        return CODEC;
    }

    public MFDControllerBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // An unplaced block faces north by default; placement overwrites this.
        this.registerDefaultState(this.stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    /**
     * Example: a player looking east places the controller with FACING west, so the screen side
     * points back at them.
     */
    @Nullable
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The screen side faces the placing player.
        return this.defaultBlockState()
                .setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new MFDControllerBlockEntity(pos, state);
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        // Drawn by MFDControllerRenderer.
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    /**
     * Only the main hand is checked, so a linker held in the off hand does not cause the PASS.
     */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                                               Player player, BlockHitResult hitResult) {
        // With the linker in the main hand, PASS lets it save this controller instead.
        if (player.getItemInHand(InteractionHand.MAIN_HAND).getItem() instanceof WeaponLinkerItem) {
            return InteractionResult.PASS;
        }
        // The screen opens only on the client; both sides report the use as handled.
        if (level.isClientSide) {
            CreateArmsClient.openMFDScreen(pos);
        }
        // sidedSuccess gives SUCCESS on the client, which swings the arm, and CONSUME on the
        // server.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
