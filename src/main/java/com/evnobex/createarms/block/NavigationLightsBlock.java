/*
 * Light block whose right-click cycles its navigation light type. A click with a weapon linker or
 * lighting adjuster in the main hand returns PASS and changes nothing. Otherwise the server moves
 * the block entity's type through 0, 1, 2, shows the player the new mode on the action bar and
 * sends a block update.
 */
package com.evnobex.createarms.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

public class NavigationLightsBlock extends AbstractLightBlock {
    /**
     * Codec built from the properties constructor, as codec() requires.
     */
    public static final MapCodec<NavigationLightsBlock> CODEC = simpleCodec(NavigationLightsBlock::new);

    @Override
    protected MapCodec<? extends NavigationLightsBlock> codec() {
        return CODEC;
    }

    public NavigationLightsBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        if (player.getItemInHand(InteractionHand.MAIN_HAND).getItem() instanceof com.evnobex.createarms.item.WeaponLinkerItem || 
            player.getItemInHand(InteractionHand.MAIN_HAND).getItem() instanceof com.evnobex.createarms.item.LightingAdjusterItem) {
            return InteractionResult.PASS;
        }
        if (!level.isClientSide) {
            BlockEntity be = level.getBlockEntity(pos);
            if (be instanceof NavigationLightsBlockEntity nav) {
                // Wraps modulo 3: 0 to 1, 1 to 2, 2 back to 0.
                int nextType = (nav.getLightType() + 1) % 3;
                nav.setLightType(nextType);
                
                String typeName = "";
                // §c, §a and §f are Minecraft formatting codes for red, green and white text.
                if (nextType == 0) typeName = "§cLeft Wing (Red) / 左翼 (赤)";
                else if (nextType == 1) typeName = "§aRight Wing (Green) / 右翼 (緑)";
                else if (nextType == 2) typeName = "§fTail (White) / 尾翼 (白)";
                
                // true shows the message on the action bar rather than in chat.
                player.displayClientMessage(Component.literal("Navigation light mode set to: " + typeName), true);
                // setLightType only marks the entity dirty; this call sends the block update.
                level.sendBlockUpdated(pos, state, state, 3);
                return InteractionResult.SUCCESS;
            }
        }
        // Clients also return SUCCESS, so the hand swings while the new type is set only on the
        // server.
        return InteractionResult.SUCCESS;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new NavigationLightsBlockEntity(pos, state);
    }
}
