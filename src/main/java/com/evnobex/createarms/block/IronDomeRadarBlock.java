/*
 * Horizontal-facing block that hosts an IronDomeRadarBlockEntity and handles player interaction
 * with it. Right-clicking with an Iron Dome missile item in the main hand loads ammunition on the
 * server, up to 20 rounds; right-clicking with anything else opens the settings screen on the
 * client. The ticker is attached only on the server and hands each tick to the block entity's
 * static serverTick, which does the scanning and launching.
 */
package com.evnobex.createarms.block;

import com.evnobex.createarms.client.CreateArmsClient;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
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
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

public class IronDomeRadarBlock extends HorizontalDirectionalBlock implements EntityBlock {
    public static final MapCodec<IronDomeRadarBlock> CODEC = simpleCodec(IronDomeRadarBlock::new);

    @Override
    protected MapCodec<? extends IronDomeRadarBlock> codec() {
        return CODEC;
    }

    public IronDomeRadarBlock(BlockBehaviour.Properties properties) {
        // Destroy time and blast resistance are both forced to 4.0 here, overriding whatever
        // strength the passed properties carried.
        super(properties.strength(4.0f));
        this.registerDefaultState(this.stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Nullable
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Turns the block toward the placer: a player looking north places it facing south.
        return this.defaultBlockState()
                .setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new IronDomeRadarBlockEntity(pos, state);
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                                               Player player, BlockHitResult hitResult) {
        // Try to load Iron Dome Missile into Iron Dome Radar (up to 20)
        ItemStack held = player.getItemInHand(InteractionHand.MAIN_HAND);
        // Both loading and the settings screen need the radar's block entity; without one the
        // click is passed on.
        BlockEntity be = level.getBlockEntity(pos);
        if (be instanceof IronDomeRadarBlockEntity radar) {
            if (held.getItem() == com.evnobex.createarms.register.ModItems.IRON_DOME_MISSILE_ITEM.get()) {
                // Only the server changes the ammo count and the held stack; the client returns
                // the same success result without touching state, so both sides agree on the
                // outcome.
                if (!level.isClientSide) {
                    int currentAmmo = radar.getAmmoCount();
                    if (currentAmmo < 20) {
                        // Loads no more than fits and no more than is held: with 15 loaded and a
                        // stack of 10, toLoad is 5, ammo becomes 20 and 5 missiles stay in hand.
                        int toLoad = Math.min(held.getCount(), 20 - currentAmmo);
                        radar.setAmmoCount(currentAmmo + toLoad);
                        held.shrink(toLoad);
                        player.displayClientMessage(Component.literal("§aIron Dome Ammo Loaded. Current: " + radar.getAmmoCount() + "/20"), true);
                        level.playSound(null, pos, SoundEvents.ARMOR_EQUIP_IRON.value(), SoundSource.BLOCKS, 1.0F, 1.0F);
                    } else {
                        player.displayClientMessage(Component.literal("§cIron Dome Ammo Full: 20/20"), true);
                    }
                }
                return InteractionResult.sidedSuccess(level.isClientSide);
            }
            // Any other held item, including an empty hand, opens the settings screen; this runs
            // only on the client, while the server still reports success.
            if (level.isClientSide) {
                CreateArmsClient.openIronDomeSettingsScreen(pos);
            }
            return InteractionResult.sidedSuccess(level.isClientSide);
        }
        return InteractionResult.PASS;
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state,
                                                                  BlockEntityType<T> blockEntityType) {
        // No ticker is created on the client, and the server lambda re-checks the block entity's
        // class because the generic ticker receives any BlockEntity.
        return level.isClientSide ? null : (lvl, pos, st, be) -> {
            if (be instanceof IronDomeRadarBlockEntity idBe) {
                IronDomeRadarBlockEntity.serverTick(lvl, pos, st, idBe);
            }
        };
    }
}
