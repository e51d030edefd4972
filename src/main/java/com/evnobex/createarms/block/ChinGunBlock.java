/*
 * M230 chin gun block. It faces horizontally and owns a ChinGunBlockEntity that holds the
 * ammunition and is ticked through getTicker. Players cannot fire it directly: using the chin gun
 * ammo item reloads it, and an empty-hand use only prints a status line. Reloading runs on the
 * server, caps the total at the entity's maximum and consumes exactly as many items as rounds
 * added.
 */
package com.evnobex.createarms.block;

import com.evnobex.createarms.register.ModItems;
import com.mojang.serialization.MapCodec;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.BlockHitResult;

/**
 * M230 Chin Gun 20mm Cannon Block
 * 由MFD控制器远程操控，不可手动使用
 */
public class ChinGunBlock extends HorizontalDirectionalBlock implements EntityBlock {

    public static final MapCodec<ChinGunBlock> CODEC =
        simpleCodec(ChinGunBlock::new);

    @Override
    protected MapCodec<ChinGunBlock> codec() {
        return CODEC;
    }

    public ChinGunBlock(Properties properties) {
        // The strength and noOcclusion settings are applied on top of whatever properties are
        // passed in, so every instance gets them. noOcclusion keeps neighbouring faces from being
        // culled around the model.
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
        // Faces back toward the placing player: a player looking north places it facing south.
        return this.defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ChinGunBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state,
            BlockEntityType<T> type) {
        // The same ticker is returned for any type and on both sides, so ChinGunBlockEntity.tick
        // runs on client and server alike. The instanceof check skips any other block entity at
        // that position.
        return (lvl, pos, st, be) -> {
            if (be instanceof ChinGunBlockEntity chinGun) {
                chinGun.tick(lvl, pos, st);
            }
        };
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // ENTITYBLOCK_ANIMATED hands drawing to a block entity renderer instead of a baked block
        // model.
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack pStack, BlockState pState, Level pLevel, BlockPos pPos, Player pPlayer, InteractionHand pHand, BlockHitResult pHitResult) {
        // Check if using the correct ammo item
        if (pStack.is(ModItems.CHIN_GUN_AMMO_ITEM.get())) {
            // Ammo changes only on the server. The client falls through to sidedSuccess so the
            // hand still swings.
            if (!pLevel.isClientSide) {
                BlockEntity be = pLevel.getBlockEntity(pPos);
                if (be instanceof ChinGunBlockEntity chinGun) {
                    int currentAmmo = chinGun.getAmmo();
                    int maxAmmo = chinGun.getMaxAmmo();

                    if (currentAmmo < maxAmmo) {
                        // Adds one round per item, capped by free space. With 95 of 100 loaded and
                        // a stack of 16, toAdd is 5, ammo becomes 100 and 11 items remain in the
                        // stack.
                        int toAdd = Math.min(pStack.getCount(), maxAmmo - currentAmmo);
                        chinGun.setAmmo(currentAmmo + toAdd);
                        pStack.shrink(toAdd);

                        pLevel.playSound(null, pPos, SoundEvents.ARMOR_EQUIP_NETHERITE.value(), SoundSource.BLOCKS, 1.0f, 1.0f);
                        pPlayer.displayClientMessage(Component.literal("§6[M230 Chin Gun] §aAmmo added: +" + toAdd + " (" + chinGun.getAmmo() + "/" + maxAmmo + ")"), true);
                        return ItemInteractionResult.SUCCESS;
                    } else {
                        // Nothing is consumed when the gun is full. CONSUME still ends the
                        // interaction, so default block use does not run.
                        pPlayer.displayClientMessage(Component.literal("§6[M230 Chin Gun] §cAmmo full! ("+ currentAmmo +"/"+ maxAmmo +")"), true);
                        return ItemInteractionResult.CONSUME;
                    }
                }
            }
            return ItemInteractionResult.sidedSuccess(pLevel.isClientSide);
        }
        // Any other held item passes on to useWithoutItem.
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                                                 Player player, BlockHitResult hit) {
        // The message is sent only from the server. Both sides return SUCCESS, so the click is
        // consumed.
        if (!level.isClientSide) {
            player.displayClientMessage(
                Component.literal("§6[M230 Chin Gun] §fOperational. Link to MFD Controller to use."),
                true);
        }
        return InteractionResult.SUCCESS;
    }
}
