/*
 * Magazine ammo slot that accepts only stacks with a real autocannon ammo type matching the
 * container's type, or any type while the container's type is NONE. It caps its stack size so that
 * both magazine slots together stay within 1000 rounds.
 */
package com.evnobex.createarms.menu;

import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import rbasamoyai.createbigcannons.munitions.autocannon.AutocannonAmmoType;
import rbasamoyai.createbigcannons.munitions.autocannon.ammo_container.IAutocannonAmmoContainerContainer;

/**
 * Ammo slot for the CIWS magazine menu, limited to 1000 rounds in total
 * and to the magazine's current ammo type.
 */
public class CiwsMagazineMenuSlot extends Slot {

    private final IAutocannonAmmoContainerContainer ammoContainer;
    private final boolean isCreative;

    public CiwsMagazineMenuSlot(IAutocannonAmmoContainerContainer container, int index, int xPosition, int yPosition, boolean isCreative) {
        super(container, index, xPosition, yPosition);
        this.ammoContainer = container;
        this.isCreative = isCreative;
    }

    public boolean mayPlace(ItemStack stack) {
        AutocannonAmmoType type = AutocannonAmmoType.of(stack);
        AutocannonAmmoType containerType = ammoContainer.getAmmoType();

        if (type == AutocannonAmmoType.NONE) {
            return false;
        }

        // A container type of NONE places no restriction on the round's type.
        if (containerType != AutocannonAmmoType.NONE && type != containerType) {
            return false;
        }

        // Total capacity is 1000 rounds
        return ammoContainer.getTotalCount() < 1000;
    }

    public int getMaxStackSize(ItemStack stack) {
        // Creative slots hold a single item.
        if (isCreative) {
            return 1;
        }

        AutocannonAmmoType type = AutocannonAmmoType.of(stack);
        if (type == AutocannonAmmoType.NONE) {
            return 0;
        }

        // Total possible = remaining space + what's already in this slot
        int remainingCapacity = Math.max(0, 1000 - ammoContainer.getTotalCount());
        ItemStack currentInSlot = ammoContainer.getItem(getContainerSlot());
        int currentCount = currentInSlot.isEmpty() ? 0 : currentInSlot.getCount();

        // Example: with 900 rounds loaded, 300 of them in this slot, the free space is 100 and the
        // limit is 400. The outer cap keeps the limit at 1000 or less.
        return Math.min(1000, currentCount + remainingCapacity);
    }
}
