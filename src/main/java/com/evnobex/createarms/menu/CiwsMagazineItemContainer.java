package com.evnobex.createarms.menu;

import net.minecraft.world.item.ItemStack;

import rbasamoyai.createbigcannons.munitions.autocannon.ammo_container.AutocannonAmmoContainerItemContainer;

/**
 * Item container for CIWS magazine when used as item.
 * Extends BCBC's wrapper to allow our custom capacities.
 */
public class CiwsMagazineItemContainer extends AutocannonAmmoContainerItemContainer {

    public CiwsMagazineItemContainer(ItemStack container) {
        super(container);
    }

    /**
     * All limits here are the fixed 1000 because the item form reads no per-block capacities.
     */
    public int getMainAmmoCapacity() {
        return 1000;
    }

    public int getTracerAmmoCapacity() {
        return 1000;
    }

    public int getMaxStackSize() {
        return 1000;
    }

    public int getMaxStackSize(ItemStack stack) {
        return 1000;
    }
}
