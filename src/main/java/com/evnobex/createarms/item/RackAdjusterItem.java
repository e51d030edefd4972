/*
 * Shifts a munition rack's mounting offset by 0.1 per click, or by -0.1 while sneaking, within
 * -1.0 to 1.0 with wrap-around. Stinger launcher block entities take a horizontal X offset, and
 * every other rack takes a vertical Y offset. The result is shown on the action bar with an
 * explicit sign.
 */
package com.evnobex.createarms.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public class RackAdjusterItem extends Item {

    public RackAdjusterItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        Player player = context.getPlayer();

        // All the work happens on the server; on the client this always returns PASS.
        if (!level.isClientSide && player != null) {
            BlockEntity be = level.getBlockEntity(pos);
            if (be instanceof com.evnobex.createarms.block.MunitionRackBlockEntity rack) {
                boolean isSneaking = player.isSecondaryUseActive();
                float step = isSneaking ? -0.1f : 0.1f;

                // スティンガーランチャーの場合は X軸方向（内外）のオフセットを受け付ける
                if (rack instanceof com.evnobex.createarms.block.StingerLauncherBlockEntity stinger) {
                    float currentOffset = stinger.getXOffset();
                    float newOffset = currentOffset + step;
                    // The 1.05 margin absorbs float error. 0.9 plus 0.1 gives about 1.0 and is
                    // kept, while 1.0 plus 0.1 gives 1.1 and wraps to -1.0.
                    if (newOffset > 1.05f) newOffset = -1.0f;
                    else if (newOffset < -1.05f) newOffset = 1.0f;
                    // Rounding after the wrap check stores clean tenths such as 0.3.
                    newOffset = Math.round(newOffset * 10.0f) / 10.0f;
                    stinger.setXOffset(newOffset);
                    // Values of zero or more get a leading +, so 0.3 shows as +0.3.
                    player.displayClientMessage(net.minecraft.network.chat.Component.literal("Stinger Launcher horizontal offset set to: " + (newOffset >= 0 ? "+" : "") + String.format("%.1f", newOffset) + " blocks"), true);
                } else {
                    float currentOffset = rack.getYOffset();
                    float newOffset = currentOffset + step;
                    if (newOffset > 1.05f) newOffset = -1.0f;
                    else if (newOffset < -1.05f) newOffset = 1.0f;
                    newOffset = Math.round(newOffset * 10.0f) / 10.0f;
                    rack.setYOffset(newOffset);
                    player.displayClientMessage(net.minecraft.network.chat.Component.literal("Rack vertical offset set to: " + (newOffset >= 0 ? "+" : "") + String.format("%.1f", newOffset) + " blocks"), true);
                }
                return InteractionResult.SUCCESS;
            }
        }
        return InteractionResult.PASS;
    }
}
