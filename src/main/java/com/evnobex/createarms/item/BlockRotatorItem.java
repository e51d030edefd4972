/*
 * Turns supported blocks a quarter turn clockwise around the vertical axis on right-click. useOn
 * checks the clicked block's type and picks the facing property to change. On the server it writes
 * the rotated state, plays a click for nearby players and shows the new direction on the user's
 * action bar.
 */
package com.evnobex.createarms.item;

import com.evnobex.createarms.block.ChinGunBlock;
import com.evnobex.createarms.block.SniperPodBlock;
import com.evnobex.createarms.register.ModSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * 対応ブロックの向きを回転させるアイテム。
 * <p>
 * 対象ブロックへの右クリックで時計回りに90度ずつ回転し、ブロック名とともに通知する。
 */
public class BlockRotatorItem extends Item {
    public BlockRotatorItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        BlockState state = level.getBlockState(pos);
        net.minecraft.world.level.block.Block block = state.getBlock();
        net.minecraft.world.entity.player.Player player = context.getPlayer();

        // Chin guns and sniper pods both read ChinGunBlock.FACING. If a state lacks that property
        // nothing rotates, yet SUCCESS is still returned.
        if (block instanceof ChinGunBlock || block instanceof SniperPodBlock) {
            if (!level.isClientSide) {
                if (state.hasProperty(ChinGunBlock.FACING)) {
                    Direction currentFacing = state.getValue(ChinGunBlock.FACING);
                    Direction nextFacing = currentFacing.getClockWise(); // 時計回りに90度回転
                    // Flag 3 both notifies neighbours and sends the change to clients. Repeated
                    // clicks run NORTH, EAST, SOUTH, WEST and back to NORTH.
                    level.setBlock(pos, state.setValue(ChinGunBlock.FACING, nextFacing), 3);
                    // A null player makes the sound play for every nearby player, including the
                    // user.
                    level.playSound(null, pos, ModSounds.CLICK.get(), SoundSource.BLOCKS, 1.0F, 1.0F);

                    if (player != null) {
                        String blockName = block instanceof ChinGunBlock ? "Chin Gun" : "Sniper Pod";
                        // The true argument puts the text on the action bar instead of in chat.
                        player.displayClientMessage(Component.literal("§6[" + blockName + "] §fRotated facing to §e" + nextFacing.name()), true);
                    }
                }
            }
            // This is returned on the client as well, so the hand swings and the click is not
            // handed on to other handling.
            return InteractionResult.SUCCESS;
        }

        // MunitionRackBlock および AbstractShipMissileBlock の向き回転処理
        if (block instanceof com.evnobex.createarms.block.MunitionRackBlock || block instanceof com.evnobex.createarms.block.AbstractShipMissileBlock) {
            if (!level.isClientSide) {
                // Each block family keeps its facing in a different property, so the property is
                // picked first and the rotate step below is shared.
                net.minecraft.world.level.block.state.properties.DirectionProperty facingProp = null;
                if (block instanceof com.evnobex.createarms.block.MunitionRackBlock) {
                    facingProp = com.evnobex.createarms.block.MunitionRackBlock.FACING;
                } else if (block instanceof com.evnobex.createarms.block.AbstractShipMissileBlock) {
                    facingProp = net.minecraft.world.level.block.HorizontalDirectionalBlock.FACING;
                }

                if (facingProp != null && state.hasProperty(facingProp)) {
                    Direction currentFacing = state.getValue(facingProp);
                    Direction nextFacing = currentFacing.getClockWise(); // 時計回りに90度回転
                    level.setBlock(pos, state.setValue(facingProp, nextFacing), 3);
                    level.playSound(null, pos, ModSounds.CLICK.get(), SoundSource.BLOCKS, 1.0F, 1.0F);

                    if (player != null) {
                        // These blocks are labelled with their own name component rather than a
                        // fixed string.
                        String blockName = block.getName().getString();
                        player.displayClientMessage(Component.literal("§6[" + blockName + "] §fRotated facing to §e" + nextFacing.name()), true);
                    }
                }
            }
            return InteractionResult.SUCCESS;
        }

        // Unsupported blocks get the default Item behaviour.
        return super.useOn(context);
    }
}
