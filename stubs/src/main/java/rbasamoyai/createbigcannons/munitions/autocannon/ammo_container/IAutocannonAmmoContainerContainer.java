// Stand-in for the host class rbasamoyai.createbigcannons.munitions.autocannon.ammo_container.IAutocannonAmmoContainerContainer.
package rbasamoyai.createbigcannons.munitions.autocannon.ammo_container;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

import rbasamoyai.createbigcannons.munitions.autocannon.AutocannonAmmoType;

/**
 * Two-slot container of an autocannon ammo container: slot 0 holds the main rounds, slot 1 the
 * tracers. Stacks may hold more than an item's own stack limit.
 */
public interface IAutocannonAmmoContainerContainer extends Container {
    ItemStack getMainAmmoStack();

    ItemStack getTracerStack();

    /** Replaces the main rounds as given, without any checks. */
    void setMainAmmoDirect(ItemStack stack);

    /** Replaces the tracers as given, without any checks. */
    void setTracersDirect(ItemStack stack);

    /** Every how many rounds a tracer is fired. */
    int getSpacing();

    /** Type of the rounds held (main first, then tracers), or NONE when empty. */
    default AutocannonAmmoType getAmmoType() {
        ItemStack main = getMainAmmoStack();
        if (!main.isEmpty()) return AutocannonAmmoType.of(main);
        return AutocannonAmmoType.of(getTracerStack());
    }

    /** Rounds held in both slots together. */
    default int getTotalCount() {
        return getMainAmmoStack().getCount() + getTracerStack().getCount();
    }

    default int getContainerSize() {
        return 2;
    }

    default ItemStack getItem(int slot) {
        return slot == 0 ? getMainAmmoStack() : slot == 1 ? getTracerStack() : ItemStack.EMPTY;
    }

    default ItemStack removeItem(int slot, int amount) {
        ItemStack stack = getItem(slot);
        if (stack.isEmpty() || amount <= 0) return ItemStack.EMPTY;
        ItemStack taken = stack.copyWithCount(Math.min(amount, stack.getCount()));
        ItemStack left = stack.copyWithCount(stack.getCount() - taken.getCount());
        setSlotDirect(slot, left);
        setChanged();
        return taken;
    }

    /** Writes a slot without any checks. */
    default void setSlotDirect(int slot, ItemStack stack) {
        if (slot == 0) setMainAmmoDirect(stack);
        else if (slot == 1) setTracersDirect(stack);
    }
}
