package com.evnobex.createarms.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Hydra 70 rocket pod. It takes only hydra_rocket items, up to MAX_ROCKETS, which the MFD fires
 * through the rack paths.
 */
public class RocketPodBlock extends MunitionRackBlock {

    public static final int MAX_ROCKETS = 19;

    public static final com.mojang.serialization.MapCodec<RocketPodBlock> CODEC = simpleCodec(
            RocketPodBlock::new);

    @Override
    protected com.mojang.serialization.MapCodec<? extends RocketPodBlock> codec() {
        return CODEC;
    }

    public RocketPodBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected net.minecraft.world.ItemInteractionResult useItemOn(ItemStack stack, BlockState state, net.minecraft.world.level.Level level,
            BlockPos pos, net.minecraft.world.entity.player.Player player,
            net.minecraft.world.InteractionHand hand, net.minecraft.world.phys.BlockHitResult hitResult) {
        // Allow Weapon Linker to pass through
        if (stack.getItem() instanceof com.evnobex.createarms.item.WeaponLinkerItem) {
            return net.minecraft.world.ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }

        // Matching is by registry path only, as on the other racks.
        String itemName = BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath();
        if (!itemName.equals("hydra_rocket")) {
            return net.minecraft.world.ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }

        // Only the server changes storage. A full pod takes nothing but still reports SUCCESS.
        if (!level.isClientSide
                && level.getBlockEntity(pos) instanceof com.evnobex.createarms.block.RocketPodBlockEntity pod) {
            // Fills the free tubes from the held stack. With 15 loaded and 10 in hand, 4 go in.
            int loaded = pod.getRocketCount();
            int toAdd = Math.min(stack.getCount(), MAX_ROCKETS - loaded);
            if (toAdd > 0) {
                pod.setStoredItem(stack.copyWithCount(loaded + toAdd));
                stack.shrink(toAdd);
            }
        }
        return net.minecraft.world.ItemInteractionResult.sidedSuccess(level.isClientSide);
    }

    /**
     * Empty-hand use takes all rockets out; a Weapon Linker held in the main hand passes through
     * instead.
     */
    @Override
    protected net.minecraft.world.InteractionResult useWithoutItem(BlockState state, net.minecraft.world.level.Level level, BlockPos pos,
            net.minecraft.world.entity.player.Player player, net.minecraft.world.phys.BlockHitResult hitResult) {
        if (player.getMainHandItem().getItem() instanceof com.evnobex.createarms.item.WeaponLinkerItem) {
            return net.minecraft.world.InteractionResult.PASS;
        }
        if (level.getBlockEntity(pos) instanceof com.evnobex.createarms.block.RocketPodBlockEntity pod
                && !pod.getStoredItem().isEmpty()) {
            if (!level.isClientSide) {
                ItemStack toTake = pod.getStoredItem().copy();
                pod.setStoredItem(ItemStack.EMPTY);
                // Give to player by hand if empty
                if (player.getItemInHand(net.minecraft.world.InteractionHand.MAIN_HAND).isEmpty()) {
                    player.setItemInHand(net.minecraft.world.InteractionHand.MAIN_HAND, toTake);
                } else if (!player.getInventory().add(toTake)) {
                    player.drop(toTake, false);
                }
            }
            return net.minecraft.world.InteractionResult.SUCCESS;
        }
        return net.minecraft.world.InteractionResult.PASS;
    }

    @Nullable
    @Override
    public net.minecraft.world.level.block.entity.BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new RocketPodBlockEntity(pos, state);
    }
}
