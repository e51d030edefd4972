/*
 * Single-stack tool for nudging the position offsets of light block entities. Using it in the air
 * with the main hand cycles an AdjustAxis value stored in the stack's custom data. Using it on an
 * AbstractLightBlockEntity reads that axis and moves the matching X, Y or Z offset by 0.1, or by
 * -0.1 while sneaking. Offsets stay within -2.0 to 2.0 with wrap-around, and the block is then
 * resent.
 */
package com.evnobex.createarms.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public class LightingAdjusterItem extends Item {

    public LightingAdjusterItem(Properties properties) {
        // Stack size is forced to 1, whatever properties are passed in.
        super(properties.stacksTo(1));
    }

    @Override
    public net.minecraft.world.InteractionResultHolder<net.minecraft.world.item.ItemStack> use(Level level, net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand) {
        net.minecraft.world.item.ItemStack stack = player.getItemInHand(hand);
        // The off hand and the client change nothing but still report success.
        if (!level.isClientSide && hand == net.minecraft.world.InteractionHand.MAIN_HAND) {
            // メインハンドでの右クリックで調整軸（AdjustAxis）を切り替え: 0 = X軸(左右), 1 = Y軸(上下), 2 = Z軸(前後)
            net.minecraft.world.item.component.CustomData customData = stack.getOrDefault(net.minecraft.core.component.DataComponents.CUSTOM_DATA, net.minecraft.world.item.component.CustomData.EMPTY);
            net.minecraft.nbt.CompoundTag tag = customData.copyTag();
            // A fresh item reads 0, so the first click selects Y. The cycle runs 0, 1, 2, 0.
            int currentAxis = tag.getInt("AdjustAxis");
            int nextAxis = (currentAxis + 1) % 3;
            tag.putInt("AdjustAxis", nextAxis);
            stack.set(net.minecraft.core.component.DataComponents.CUSTOM_DATA, net.minecraft.world.item.component.CustomData.of(tag));

            String axisName = "";
            if (nextAxis == 0) axisName = "§bX-Axis (Left / Right) / X軸 (左右)";
            else if (nextAxis == 1) axisName = "§aY-Axis (Up / Down) / Y軸 (上下)";
            else if (nextAxis == 2) axisName = "§dZ-Axis (Forward / Backward) / Z軸 (前後)";
            player.displayClientMessage(net.minecraft.network.chat.Component.literal("Adjuster Axis Mode: " + axisName), true);
        }
        return net.minecraft.world.InteractionResultHolder.success(stack);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        net.minecraft.world.entity.player.Player player = context.getPlayer();
        // Without a player the click is passed on untouched.
        if (player == null) return InteractionResult.PASS;

        net.minecraft.world.level.block.entity.BlockEntity be = level.getBlockEntity(pos);
        if (be instanceof com.evnobex.createarms.block.AbstractLightBlockEntity light) {
            if (!level.isClientSide) {
                net.minecraft.world.item.ItemStack stack = context.getItemInHand();
                net.minecraft.world.item.component.CustomData customData = stack.getOrDefault(net.minecraft.core.component.DataComponents.CUSTOM_DATA, net.minecraft.world.item.component.CustomData.EMPTY);
                int axis = customData.copyTag().getInt("AdjustAxis");
                // Secondary use is the sneak action, which reverses the step direction.
                boolean isSneaking = player.isSecondaryUseActive();
                float step = isSneaking ? -0.1f : 0.1f;

                String axisLabel = "";
                float newVal = 0f;
                // An axis outside 0 to 2 matches no branch. The offsets stay unchanged, but a
                // message with an empty label and 0.0 is still sent.
                if (axis == 0) {
                    // X-Offset adjustment (左右)
                    float val = light.getXOffset() + step;
                    // Rounding to one decimal stops float drift. For example, 0.1 added three
                    // times gives about 0.3000001, which is stored as 0.3.
                    val = Math.round(val * 10.0f) / 10.0f;
                    // Wrap-around is checked after rounding. 2.0 plus 0.1 becomes 2.1 and jumps to
                    // -2.0, and -2.0 minus 0.1 jumps to 2.0.
                    if (val > 2.0f) val = -2.0f;
                    if (val < -2.0f) val = 2.0f;
                    light.setXOffset(val);
                    newVal = val;
                    axisLabel = "X-Offset";
                } else if (axis == 1) {
                    // Y-Offset adjustment (上下)
                    float val = light.getYOffset() + step;
                    val = Math.round(val * 10.0f) / 10.0f;
                    if (val > 2.0f) val = -2.0f;
                    if (val < -2.0f) val = 2.0f;
                    light.setYOffset(val);
                    newVal = val;
                    axisLabel = "Y-Offset";
                } else if (axis == 2) {
                    // Z-Offset adjustment (前後)
                    float val = light.getZOffset() + step;
                    val = Math.round(val * 10.0f) / 10.0f;
                    if (val > 2.0f) val = -2.0f;
                    if (val < -2.0f) val = 2.0f;
                    light.setZOffset(val);
                    newVal = val;
                    axisLabel = "Z-Offset";
                }

                player.displayClientMessage(net.minecraft.network.chat.Component.literal("§b" + axisLabel + " adjusted to: " + newVal), true);
                net.minecraft.world.level.block.state.BlockState state = level.getBlockState(pos);
                // Resending the unchanged state with flag 3 makes clients receive an update for
                // this position.
                level.sendBlockUpdated(pos, state, state, 3);
            }
            return InteractionResult.SUCCESS;
        }
        // PASS on other blocks lets the click fall through to item use, which is where use()
        // cycles the axis.
        return InteractionResult.PASS;
    }
}
