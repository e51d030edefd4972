// Stand-in for the host class net.minecraft.world.inventory.ContainerSynchronizer.
package net.minecraft.world.inventory;

import net.minecraft.world.item.ItemStack;

/** Where a server menu sends its changes (the player's client copy of the menu). */
public interface ContainerSynchronizer {
    void sendSlotChange(AbstractContainerMenu menu, int slot, ItemStack stack);

    void sendCarriedChange(AbstractContainerMenu menu, ItemStack stack);

    void sendDataChange(AbstractContainerMenu menu, int id, int value);
}
