/*
 * Container wrapper for the CIWS magazine block entity whose capacity getters read that block
 * entity, fall back to 1000 rounds when it is null, and fix the stack size at 1000.
 */
package com.evnobex.createarms.menu;

import com.evnobex.createarms.block.CiwsMagazineBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;

import rbasamoyai.createbigcannons.munitions.autocannon.ammo_container.AutocannonAmmoContainerBlockEntityContainerWrapper;

/**
 * Block entity container wrapper for CIWS magazine.
 * Extends BCBC's wrapper to allow our custom capacities.
 */
public class CiwsMagazineBlockEntityContainerWrapper extends AutocannonAmmoContainerBlockEntityContainerWrapper {

    /**
     * Stored as the concrete magazine type so the capacity getters can call the magazine's own
     * methods.
     */
    private final CiwsMagazineBlockEntity magazineBe;

    public CiwsMagazineBlockEntityContainerWrapper(CiwsMagazineBlockEntity be, BlockPos pos) {
        super(be, pos);
        this.magazineBe = be;
    }

    public int getMainAmmoCapacity() {
        if (magazineBe != null) {
            return magazineBe.getMainAmmoCapacity();
        }
        return 1000;
    }

    public int getTracerAmmoCapacity() {
        if (magazineBe != null) {
            return magazineBe.getTracerAmmoCapacity();
        }
        return 1000;
    }

    /**
     * Fixed at 1000 whatever the block entity reports.
     */
    public int getMaxStackSize() {
        return 1000;
    }

    public int getMaxStackSize(ItemStack stack) {
        return 1000;
    }
}
