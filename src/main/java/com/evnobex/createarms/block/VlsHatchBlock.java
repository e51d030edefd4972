/*
 * The top block of a vertical launch stack. Its block entity holds one missile item. Using a
 * recognised missile item stores a single copy when the hatch's structure check passes and the
 * slot is empty. Clicking without an item hands the stored missile back, by the same main-hand,
 * inventory, drop order as the cell. A server-only ticker delegates to
 * VlsHatchBlockEntity.serverTick. A static helper scans a cube around a position for a radar's IFF
 * code.
 */
package com.evnobex.createarms.block;

import com.evnobex.createarms.item.WeaponLinkerItem;
import com.evnobex.createarms.register.ModBlocks;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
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
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

public class VlsHatchBlock extends HorizontalDirectionalBlock implements EntityBlock {

    public static final MapCodec<VlsHatchBlock> CODEC = simpleCodec(VlsHatchBlock::new);

    @Override
    protected MapCodec<? extends VlsHatchBlock> codec() {
        return CODEC;
    }

    public VlsHatchBlock(BlockBehaviour.Properties properties) {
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
        // Opposite of the placer's horizontal look, so the front faces the player.
        return this.defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new VlsHatchBlockEntity(pos, state);
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Override
    public VoxelShape getShape(BlockState pState, BlockGetter pLevel, BlockPos pPos, CollisionContext pContext) {
        return Shapes.block();
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack pStack, BlockState pState, Level pLevel, BlockPos pPos, Player pPlayer, InteractionHand pHand, BlockHitResult pHitResult) {
        // 1. Let the weapon linker item handle the click
        if (pStack.getItem() instanceof WeaponLinkerItem) {
            // The linker then gets to act through the default interaction.
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }

        // 2. Otherwise, handle missile loading into Hatch
        String itemName = BuiltInRegistries.ITEM.getKey(pStack.getItem()).getPath();
        boolean isMissile = itemName.equals("tomahawk") || itemName.equals("asroc") || itemName.equals("mk46") || 
                            itemName.equals("patriot") || itemName.contains("amraam") || 
                            itemName.contains("sidewinder") || itemName.contains("aim9") ||
                            itemName.contains("lrasm") || itemName.contains("kinzhal") || itemName.equals("ship_missile");

        if (isMissile) {
            if (!pLevel.isClientSide) {
                BlockEntity be = pLevel.getBlockEntity(pPos);
                if (be instanceof VlsHatchBlockEntity hatch) {
                    // On failure the player gets an action-bar message, because the boolean
                    // argument is true, and the stack is not touched.
                    if (hatch.isValidVlsStructure()) {
                        ItemStack stored = hatch.getStoredItem();
                        // When the slot is full nothing is stored and the held stack is kept, but
                        // the click still reports success.
                        if (stored.isEmpty()) {
                            ItemStack toStore = pStack.copy();
                            // Exactly one item is stored, so a held stack of 5 leaves 4 in hand.
                            toStore.setCount(1);
                            hatch.setStoredItem(toStore);
                            pStack.shrink(1);
                        }
                    } else {
                        pPlayer.displayClientMessage(Component.literal("VLS Structure is invalid! Needs 6 cell blocks stacked below the hatch."), true);
                    }
                }
            }
            // sidedSuccess gives SUCCESS on the client, for the hand swing, and CONSUME on the
            // server, for any recognised missile whether or not it was stored.
            return ItemInteractionResult.sidedSuccess(pLevel.isClientSide);
        }

        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState pState, Level pLevel, BlockPos pPos, Player pPlayer, BlockHitResult pHitResult) {
        // Let the weapon linker item handle the click
        if (pPlayer.getMainHandItem().getItem() instanceof WeaponLinkerItem) {
            // Other items never reach here with a linker held, because useItemOn passes them to
            // this default interaction.
            return InteractionResult.PASS;
        }

        if (!pLevel.isClientSide) {
            BlockEntity be = pLevel.getBlockEntity(pPos);
            if (be instanceof VlsHatchBlockEntity hatch) {
                ItemStack stored = hatch.getStoredItem();
                if (!stored.isEmpty()) {
                    // Give to player
                    ItemStack toRetrieve = stored.copy();
                    // The slot is cleared before the copy is handed out, so one click cannot give
                    // the item twice.
                    hatch.setStoredItem(ItemStack.EMPTY);
                    if (pPlayer.getItemInHand(InteractionHand.MAIN_HAND).isEmpty()) {
                        pPlayer.setItemInHand(InteractionHand.MAIN_HAND, toRetrieve);
                    } else if (!pPlayer.getInventory().add(toRetrieve)) {
                        pPlayer.drop(toRetrieve, false);
                    }
                    return InteractionResult.SUCCESS;
                }
            }
        }
        // Reached on the client, and on the server only when nothing was retrieved; a non-empty
        // slot still counts as a handled click.
        BlockEntity be = pLevel.getBlockEntity(pPos);
        if (be instanceof VlsHatchBlockEntity hatch && !hatch.getStoredItem().isEmpty()) {
            return InteractionResult.SUCCESS;
        }
        return InteractionResult.PASS;
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level pLevel, BlockState pState, BlockEntityType<T> pBlockEntityType) {
        // Returning null on the client means the hatch never ticks there.
        if (pLevel.isClientSide) return null;
        // The type check gives the ticker only to the hatch's own block entity type; any other
        // type gets no ticker.
        return pBlockEntityType == ModBlocks.VLS_HATCH_BE.get() ? (level, pos, state, blockEntity) -> {
            if (blockEntity instanceof VlsHatchBlockEntity vls) {
                VlsHatchBlockEntity.serverTick(level, pos, state, vls);
            }
        } : null;
    }

    // Returns the IFF code of the first radar found within 32 blocks, or 0 if there is none
    public static int findNearbyRadarIff(Level level, BlockPos pos) {
        // Scans 65×65×65 = 274,625 positions in the iterator's order, so the first radar found is
        // not necessarily the nearest. A radar whose code is 0 cannot be told apart from no radar.
        for (BlockPos p : BlockPos.betweenClosed(pos.offset(-32, -32, -32), pos.offset(32, 32, 32))) {
            BlockEntity be = level.getBlockEntity(p);
            if (be instanceof RadarBlockEntity radar) {
                return radar.getIffCode();
            }
        }
        return 0;
    }
}
