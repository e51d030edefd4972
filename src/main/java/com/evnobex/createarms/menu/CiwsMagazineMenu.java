/*
 * Ammo magazine menu that reuses the autocannon container menu but swaps its two ammo slots for
 * CiwsMagazineMenuSlot, and handles shift-clicks and plain clicks on them itself. Both slots share
 * a total of 1000 rounds. Plain rounds go to slot 0 and tracers to slot 1. Both paths check a
 * round's type against the container's current type and take the free space from
 * container.getTotalCount(). Other clicks go to the superclass.
 */
package com.evnobex.createarms.menu;

import com.evnobex.createarms.register.ModMenus;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import rbasamoyai.createbigcannons.munitions.autocannon.AutocannonAmmoItem;
import rbasamoyai.createbigcannons.munitions.autocannon.AutocannonAmmoType;
import rbasamoyai.createbigcannons.munitions.autocannon.ammo_container.AutocannonAmmoContainerMenu;
import rbasamoyai.createbigcannons.munitions.autocannon.ammo_container.IAutocannonAmmoContainerContainer;

/**
 * Menu for the CIWS ammo magazine.
 * Extends BCBC's AutocannonAmmoContainerMenu.
 */
public class CiwsMagazineMenu extends AutocannonAmmoContainerMenu {

    /**
     * Kept as a field so the overrides can read the ammo type and total count.
     */
    private final IAutocannonAmmoContainerContainer container;
    /**
     * In creative mode a plain click leaves at most one item in an ammo slot.
     */
    private final boolean isCreative;

    public CiwsMagazineMenu(MenuType<?> menuType, int containerId, Inventory playerInventory,
                            IAutocannonAmmoContainerContainer container, ContainerData data,
                            boolean isCreative, boolean isItem) {
        // A null menu type falls back to the registered CIWS magazine menu type.
        super(menuType != null ? menuType : ModMenus.CIWS_MAGAZINE_MENU.get(), containerId, playerInventory, container, data, isCreative, isItem);
        this.container = container;
        this.isCreative = isCreative;

        // Replace the two ammo slots added by the super constructor with our own
        this.slots.set(0, new CiwsMagazineMenuSlot(container, 0, 32, 26, isCreative));
        // List.set skips the index assignment that addSlot performs, so each replacement slot's
        // index is set by hand to match its list position.
        this.slots.get(0).index = 0;
        this.slots.set(1, new CiwsMagazineMenuSlot(container, 1, 59, 26, isCreative));
        this.slots.get(1).index = 1;
    }
    
    /**
     * Shift-click handler in which indices 0 and 1 are the magazine slots and the rest are the
     * player's. It returns a copy of the original stack when something moved and EMPTY otherwise,
     * and EMPTY tells the caller to stop repeating the move.
     */
    public ItemStack quickMoveStack(Player player, int index) {
        ItemStack empty = ItemStack.EMPTY;
        Slot slot = this.slots.get(index);
        if (slot == null || !slot.hasItem()) return empty;
        
        ItemStack stackInSlot = slot.getItem();
        // Copy taken before the move, used both as the return value and to tell whether any items
        // left the slot.
        empty = stackInSlot.copy();
        
        // moveItemStackTo treats 38 as exclusive, and with reverse set to true it fills from the
        // last player slot first.
        if (index < 2) {
            // Moving from container slots to player inventory/hotbar
            if (!this.moveItemStackTo(stackInSlot, 2, 38, true)) {
                return ItemStack.EMPTY;
            }
        } else {
            // Moving from player inventory/hotbar to container
            if (!(stackInSlot.getItem() instanceof AutocannonAmmoItem ammoItem)) return ItemStack.EMPTY;
            
            AutocannonAmmoType ammoType = ammoItem.getType();
            if (ammoType == AutocannonAmmoType.NONE) return ItemStack.EMPTY;
            
            AutocannonAmmoType containerType = container.getAmmoType();
            // A container type of NONE accepts any ammo type; otherwise the round must match the
            // loaded type.
            if (containerType != AutocannonAmmoType.NONE && containerType != ammoType) {
                return ItemStack.EMPTY;
            }
            
            // Example: with 950 rounds loaded and a 64-round stack, remainingSpace is 50,
            // toTransfer is 50, and 14 rounds stay in the player's slot.
            int remainingSpace = Math.max(0, 1000 - container.getTotalCount());
            if (remainingSpace <= 0) return ItemStack.EMPTY;
            
            // Determine target slot: 0 for normal, 1 for tracer
            int targetSlotIdx = ammoItem.isTracer(stackInSlot) ? 1 : 0;
            Slot targetSlot = this.slots.get(targetSlotIdx);
            ItemStack existing = targetSlot.getItem();
            
            int toTransfer = Math.min(stackInSlot.getCount(), remainingSpace);
            
            if (existing.isEmpty()) {
                ItemStack newStack = stackInSlot.split(toTransfer);
                targetSlot.set(newStack);
            } else {
                // A different item or different components in the target slot blocks the move
                // entirely.
                if (!ItemStack.isSameItemSameComponents(existing, stackInSlot)) {
                    return ItemStack.EMPTY;
                }
                stackInSlot.shrink(toTransfer);
                existing.grow(toTransfer);
                targetSlot.set(existing);
            }
        }
        
        // An emptied source slot is cleared; otherwise it is marked changed so the remainder
        // syncs.
        if (stackInSlot.isEmpty()) {
            slot.set(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        
        // An unchanged count means nothing moved.
        if (stackInSlot.getCount() == empty.getCount()) {
            return ItemStack.EMPTY;
        }
        
        slot.onTake(player, stackInSlot);
        return empty;
    }
    
    @Override
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        // Only plain pickup clicks on the two ammo slots get custom handling. Other slots, other
        // click types, and any case that does not return early, go to the superclass.
        if ((slotId == 0 || slotId == 1) && clickType == ClickType.PICKUP) {
            ItemStack carried = this.getCarried();
            Slot slot = this.slots.get(slotId);
            ItemStack existing = slot.getItem();

            // Try to place from cursor into slot
            if (!carried.isEmpty() && carried.getItem() instanceof AutocannonAmmoItem ammoItem) {
                // Tracer rounds go to slot 1 and plain rounds to slot 0, as in quickMoveStack.
                slot = this.slots.get(ammoItem.isTracer(carried) ? 1 : 0);
                existing = slot.getItem();
                AutocannonAmmoType ammoType = ammoItem.getType();
                AutocannonAmmoType containerType = container.getAmmoType();

                // If this check fails or the magazine is full, no early return happens and
                // super.clicked handles the click.
                if (ammoType != AutocannonAmmoType.NONE && (containerType == AutocannonAmmoType.NONE || containerType == ammoType)) {
                    int remainingSpace = Math.max(0, 1000 - container.getTotalCount());

                    if (remainingSpace > 0) {
                        int toAdd = Math.min(carried.getCount(), remainingSpace);
                        // Example: with one round already in the slot, 1 - 1 gives 0, so nothing
                        // is added.
                        if (this.isCreative) toAdd = Math.min(toAdd, Math.max(0, 1 - existing.getCount()));
                        if (existing.isEmpty()) {
                            ItemStack newStack = carried.split(toAdd);
                            slot.set(newStack);
                        } else if (ItemStack.isSameItemSameComponents(existing, carried)) {
                            carried.shrink(toAdd);
                            existing.grow(toAdd);
                            slot.set(existing);
                        }
                        // Reached even when the slot holds a different item and nothing moved, so
                        // the click ends here without reaching the superclass.
                        this.broadcastChanges();
                        return;
                    }
                }
            }
            // Try to take from slot into cursor
            else if (carried.isEmpty() && !existing.isEmpty()) {
                // Takes at most the item's own max stack size, so a slot holding more than that
                // gives up one such stack per click and keeps the rest.
                int takeAmount = Math.min(existing.getCount(), existing.getMaxStackSize());
                ItemStack taken = existing.split(takeAmount);
                if (existing.isEmpty()) {
                    slot.set(ItemStack.EMPTY);
                } else {
                    slot.set(existing);
                }
                // The split-off stack becomes the cursor stack, and broadcastChanges sends the
                // slot and cursor changes to listeners.
                this.setCarried(taken);
                this.broadcastChanges();
                return;
            }
        }

        // Everything else is handled by AutocannonAmmoContainerMenu
        super.clicked(slotId, button, clickType, player);
    }
}
