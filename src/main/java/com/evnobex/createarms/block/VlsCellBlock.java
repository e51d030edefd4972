/*
 * A cell block in a vertical launch stack: horizontally facing, a full cube, drawn by its block
 * entity's renderer, and it creates a VlsCellBlockEntity. Clicking a cell looks up to six blocks
 * above for a hatch and gives the player the missile stored there, so a missile can be taken out
 * from any cell below the hatch. Clicks with the weapon linker in the main hand are passed on
 * without acting.
 */
package com.evnobex.createarms.block;

import com.evnobex.createarms.item.WeaponLinkerItem;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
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
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

public class VlsCellBlock extends HorizontalDirectionalBlock implements EntityBlock {

    public static final MapCodec<VlsCellBlock> CODEC = simpleCodec(VlsCellBlock::new);

    @Override
    protected MapCodec<? extends VlsCellBlock> codec() {
        return CODEC;
    }

    public VlsCellBlock(BlockBehaviour.Properties properties) {
        // noOcclusion keeps the block from hiding neighbouring faces, since no solid baked model
        // is drawn.
        super(properties.strength(5.0F).noOcclusion());
        this.registerDefaultState(this.stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Nullable
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Opposite of the player's horizontal look, so the block's front faces the player who
        // placed it.
        return this.defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new VlsCellBlockEntity(pos, state);
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        // No baked block model is used; the block entity renderer draws it.
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Override
    public VoxelShape getShape(BlockState pState, BlockGetter pLevel, BlockPos pPos, CollisionContext pContext) {
        return Shapes.block();
    }

    @Nullable
    private VlsHatchBlockEntity findHatch(Level level, BlockPos pos) {
        // Checks pos.above(1) through pos.above(6) and returns the nearest hatch; the blocks in
        // between need not be cells. A cell at y=60 checks y=61 to y=66.
        for (int i = 1; i <= 6; i++) {
            BlockPos targetPos = pos.above(i);
            BlockEntity be = level.getBlockEntity(targetPos);
            if (be instanceof VlsHatchBlockEntity hatch) {
                return hatch;
            }
        }
        return null;
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack pStack, BlockState pState, Level pLevel, BlockPos pPos, Player pPlayer, InteractionHand pHand, BlockHitResult pHitResult) {
        // Items are never handled by the cell itself
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState pState, Level pLevel, BlockPos pPos, Player pPlayer, BlockHitResult pHitResult) {
        // Let the weapon linker item handle the click
        if (pPlayer.getMainHandItem().getItem() instanceof WeaponLinkerItem) {
            return InteractionResult.PASS;
        }

        VlsHatchBlockEntity hatch = findHatch(pLevel, pPos);
        if (hatch != null) {
            // Retrieve the missile stored in the hatch above this cell
            if (!pLevel.isClientSide) {
                ItemStack stored = hatch.getStoredItem();
                if (!stored.isEmpty()) {
                    ItemStack toRetrieve = stored.copy();
                    hatch.setStoredItem(ItemStack.EMPTY);
                    
                    // The missile goes to an empty main hand, or else into the inventory, and is
                    // dropped when the inventory is full.
                    if (pPlayer.getItemInHand(InteractionHand.MAIN_HAND).isEmpty()) {
                        pPlayer.setItemInHand(InteractionHand.MAIN_HAND, toRetrieve);
                    } else if (!pPlayer.getInventory().add(toRetrieve)) {
                        pPlayer.drop(toRetrieve, false);
                    }
                    return InteractionResult.SUCCESS;
                }
            }
            // Reached on the client, and on the server when the hatch is empty; the client's view
            // of the stored item decides whether the click counts as handled.
            if (!hatch.getStoredItem().isEmpty()) {
                return InteractionResult.SUCCESS; // Retrieval attempt consumed action
            }
        }
        return InteractionResult.PASS;
    }
}
