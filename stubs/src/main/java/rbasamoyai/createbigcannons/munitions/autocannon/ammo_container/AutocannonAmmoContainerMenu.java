// Stand-in for the host class rbasamoyai.createbigcannons.munitions.autocannon.ammo_container.AutocannonAmmoContainerMenu.
package rbasamoyai.createbigcannons.munitions.autocannon.ammo_container;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Menu of an ammo container: slot 0 main rounds, slot 1 tracers, then the 27 inventory slots and
 * the 9 hotbar slots (menu slots 2 to 37). Data slot 0 is the tracer spacing.
 */
public class AutocannonAmmoContainerMenu extends AbstractContainerMenu {
    protected final IAutocannonAmmoContainerContainer container;

    public AutocannonAmmoContainerMenu(MenuType<?> menuType, int containerId, Inventory playerInventory,
                                       IAutocannonAmmoContainerContainer container, ContainerData data,
                                       boolean isCreative, boolean isItem) {
        super(menuType, containerId);
        this.container = container;

        this.addSlot(new Slot(container, 0, 32, 26));
        this.addSlot(new Slot(container, 1, 59, 26));
        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 9; ++col) {
                this.addSlot(new Slot(playerInventory, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
            }
        }
        for (int col = 0; col < 9; ++col) {
            this.addSlot(new Slot(playerInventory, col, 8 + col * 18, 142));
        }
        this.addDataSlots(data);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = this.slots.get(index);
        if (slot == null || !slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        if (index < 2) {
            if (!this.moveItemStackTo(stack, 2, 38, true)) return ItemStack.EMPTY;
        } else if (!this.moveItemStackTo(stack, 0, 2, false)) {
            return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) {
            slot.set(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        return original;
    }

    @Override
    public boolean stillValid(Player player) {
        return container.stillValid(player);
    }
}
