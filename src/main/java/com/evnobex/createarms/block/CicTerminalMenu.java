/*
 * Container menu for the terminal screen. It has no item slots and serves as a handle to the
 * CicTerminalBlockEntity. When it is built on the server for a ServerPlayer, it sends that player
 * one SyncRackItemPayload per linked rack, carrying the rack's position, its stored item registry
 * id and its count. The menu stays open only while the block at the terminal's position is still a
 * CIC terminal and the player is within reach of it.
 */
package com.evnobex.createarms.block;

import com.evnobex.createarms.register.ModMenus;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;

public class CicTerminalMenu extends AbstractContainerMenu {
        private final CicTerminalBlockEntity blockEntity;
        private final BlockPos pos;

        public CicTerminalMenu(int containerId, Inventory playerInventory, CicTerminalBlockEntity blockEntity) {
                super(ModMenus.CIC_TERMINAL_MENU.get(), containerId);
                this.blockEntity = blockEntity;
                // Cached so stillValid can check this position even if the block entity is
                // removed.
                this.pos = blockEntity.getBlockPos();



                // A menu built on the client skips this, so rack contents reach the screen only
                // through the packets sent here.
                if (blockEntity.getLevel() != null && !blockEntity.getLevel().isClientSide
                                && playerInventory.player instanceof net.minecraft.server.level.ServerPlayer serverPlayer) {
                        for (BlockPos vlsPos : blockEntity.getLinkedVls()) {
                                var be = com.evnobex.createarms.util.SableHelper.findBlockEntity(blockEntity.getLevel(), vlsPos);
                                if (be instanceof VlsHatchBlockEntity hatch) {
                                        net.minecraft.world.item.ItemStack stored = hatch.getStoredItem();
                                        // An empty rack sends an empty id. A rack that does not
                                        // resolve to a VlsHatchBlockEntity sends no packet at all.
                                        String itemName = stored.isEmpty() ? ""
                                                        : net.minecraft.core.registries.BuiltInRegistries.ITEM
                                                                        .getKey(stored.getItem()).toString();
                                        net.neoforged.neoforge.network.PacketDistributor.sendToPlayer(serverPlayer,
                                                        new com.evnobex.createarms.network.ModPackets.SyncRackItemPayload(
                                                                        vlsPos, itemName, stored.getCount()));
                                }
                        }
                }
        }

        public CicTerminalBlockEntity getBlockEntity() {
                return blockEntity;
        }

        @Override
        public net.minecraft.world.item.ItemStack quickMoveStack(Player player, int index) {
                return net.minecraft.world.item.ItemStack.EMPTY;
        }

        @Override
        public boolean stillValid(Player player) {
                return stillValid(ContainerLevelAccess.create(blockEntity.getLevel(), pos), player,
                                com.evnobex.createarms.register.ModBlocks.CIC_TERMINAL.get());
        }
}
