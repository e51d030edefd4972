/*
 * Block with no state properties that creates a PeriscopeEyepieceBlockEntity. On use it opens the
 * MFD screen at its own position on the client, or passes when a WeaponLinkerItem is in the main
 * hand.
 */
package com.evnobex.createarms.block;

import com.evnobex.createarms.client.CreateArmsClient;
import com.evnobex.createarms.item.WeaponLinkerItem;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Eyepiece of the periscope. Use opens MFDScreen on it, which looks through the nearest mast.
 */
public class PeriscopeEyepieceBlock extends Block implements EntityBlock {
    public PeriscopeEyepieceBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new PeriscopeEyepieceBlockEntity(pos, state);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                                               Player player, BlockHitResult hitResult) {
        // PASS leaves the use to the held linker. Only the main hand is checked, so an off-hand
        // linker still opens the screen.
        if (player.getItemInHand(InteractionHand.MAIN_HAND).getItem() instanceof WeaponLinkerItem) {
            return InteractionResult.PASS;
        }
        // The screen opens only on the client; both sides report the use as handled.
        if (level.isClientSide) {
            CreateArmsClient.openMFDScreen(pos);
        }
        // Returns SUCCESS on the client and CONSUME on the server, so neither side goes on to
        // other use handling.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
