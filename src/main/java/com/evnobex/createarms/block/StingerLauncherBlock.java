/*
 * A munition rack block that stores up to two stinger items in its StingerLauncherBlockEntity.
 * Using it with a stinger loads one, and using it with an empty hand takes one back out. Weapon
 * Linker clicks are passed on untouched so the item's own handling runs. Stored contents change
 * only on the server, and the client side answers from what it sees in its copy of the block
 * entity.
 */
package com.evnobex.createarms.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class StingerLauncherBlock extends MunitionRackBlock {

    public static final com.mojang.serialization.MapCodec<StingerLauncherBlock> CODEC = simpleCodec(
            StingerLauncherBlock::new);

    @Override
    protected com.mojang.serialization.MapCodec<? extends StingerLauncherBlock> codec() {
        return CODEC;
    }

    public StingerLauncherBlock(Properties properties) {
        super(properties);
        // NORTH is only the fallback state, because getStateForPlacement sets the facing whenever
        // a player places the block.
        registerDefaultState(stateDefinition.any()
                .setValue(FACING, net.minecraft.core.Direction.NORTH));
    }

    @Override
    protected net.minecraft.world.ItemInteractionResult useItemOn(ItemStack stack, BlockState state, net.minecraft.world.level.Level level,
            BlockPos pos, net.minecraft.world.entity.player.Player player,
            net.minecraft.world.InteractionHand hand, net.minecraft.world.phys.BlockHitResult hitResult) {
        // Allow Weapon Linker to pass through
        if (stack.getItem() instanceof com.evnobex.createarms.item.WeaponLinkerItem) {
            // Passing to the default interaction leads on to useWithoutItem, which sees the linker
            // in the main hand and returns PASS, so the linker item's own use runs.
            return net.minecraft.world.ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }

        if (!level.isClientSide) {
            net.minecraft.world.level.block.entity.BlockEntity blockEntity = level.getBlockEntity(pos);
            if (blockEntity instanceof com.evnobex.createarms.block.StingerLauncherBlockEntity launcher) {
                ItemStack stored = launcher.getStoredItem();
                // The item is recognised by the path of its registry id alone, compared against
                // "stinger".
                String itemName = BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath();

                // Check if it's a stinger
                if (itemName.equals("stinger")) {
                    // When the slot is empty, a one-item copy goes in and the player's stack loses
                    // one.
                    if (stored.isEmpty()) {
                        ItemStack insert = stack.copy();
                        insert.setCount(1);
                        launcher.setStoredItem(insert);
                        stack.shrink(1);
                        return net.minecraft.world.ItemInteractionResult.SUCCESS;
                    } else if (stored.is(stack.getItem()) && stored.getCount() < 2) {
                        stored.grow(1);
                        stack.shrink(1);
                        // The grown stack is written back through setStoredItem, so whatever that
                        // setter does on change also runs after the in-place grow.
                        launcher.setStoredItem(stored.copy());
                        return net.minecraft.world.ItemInteractionResult.SUCCESS;
                    }
                }
            }

            // Stinger could not be inserted: still report success without using the item
            String itemName = BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath();
            // A stinger that would not fit still reports SUCCESS without being consumed, which
            // keeps the held item's own use from running. Other items fall through to the default
            // result.
            if (itemName.equals("stinger")) {
                return net.minecraft.world.ItemInteractionResult.SUCCESS;
            }
        }
        // Reached on the client for every item, and on the server for anything that is not a
        // stinger.
        return net.minecraft.world.ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    @Override
    protected net.minecraft.world.InteractionResult useWithoutItem(BlockState state, net.minecraft.world.level.Level level, BlockPos pos,
            net.minecraft.world.entity.player.Player player, net.minecraft.world.phys.BlockHitResult hitResult) {
        // Allow Weapon Linker to pass through for linking
        if (player.getMainHandItem().getItem() instanceof com.evnobex.createarms.item.WeaponLinkerItem) {
            return net.minecraft.world.InteractionResult.PASS;
        }

        if (!level.isClientSide) {
            net.minecraft.world.level.block.entity.BlockEntity blockEntity = level.getBlockEntity(pos);
            if (blockEntity instanceof com.evnobex.createarms.block.StingerLauncherBlockEntity launcher) {
                ItemStack stored = launcher.getStoredItem();
                if (!stored.isEmpty()) {
                    ItemStack toTake = stored.copy();
                    // With two stored, one is handed out and one stays; with one stored, the slot
                    // is cleared.
                    if (stored.getCount() > 1) {
                        toTake.setCount(1);
                        stored.shrink(1);
                        launcher.setStoredItem(stored.copy());
                    } else {
                        launcher.setStoredItem(ItemStack.EMPTY);
                    }

                    // Give to player by hand if empty
                    if (player.getItemInHand(net.minecraft.world.InteractionHand.MAIN_HAND).isEmpty()) {
                        player.setItemInHand(net.minecraft.world.InteractionHand.MAIN_HAND, toTake);
                    } else if (!player.getInventory().add(toTake)) {
                        player.drop(toTake, false);
                    }
                    return net.minecraft.world.InteractionResult.SUCCESS;
                }
            }
        }
        // Both sides reach this point. The client reports SUCCESS when its synced copy still holds
        // an item, and the server gets here only when nothing was removed.
        net.minecraft.world.level.block.entity.BlockEntity be = level.getBlockEntity(pos);
        if (be instanceof com.evnobex.createarms.block.StingerLauncherBlockEntity launcher) {
            if (!launcher.getStoredItem().isEmpty()) {
                return net.minecraft.world.InteractionResult.SUCCESS;
            }
        }
        return net.minecraft.world.InteractionResult.PASS;
    }

    @Nullable
    @Override
    public BlockState getStateForPlacement(net.minecraft.world.item.context.BlockPlaceContext context) {
        // The block faces back toward the placing player, the opposite of the direction they are
        // looking horizontally.
        return defaultBlockState()
                .setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Nullable
    @Override
    public net.minecraft.world.level.block.entity.BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new StingerLauncherBlockEntity(pos, state);
    }
}
