// Stand-in for the host class net.neoforged.neoforge.items.IItemHandler.
package net.neoforged.neoforge.items;

import net.minecraft.world.item.ItemStack;

/**
 * A block's or entity's inventory as a row of slots.
 */
public interface IItemHandler {
    int getSlots();

    /**
     * The stack in the slot; ItemStack.EMPTY when the slot is empty. It must not be changed.
     */
    ItemStack getStackInSlot(int slot);
}
