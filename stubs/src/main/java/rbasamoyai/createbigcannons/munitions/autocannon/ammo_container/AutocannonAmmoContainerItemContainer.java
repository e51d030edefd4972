// Stand-in for the host class rbasamoyai.createbigcannons.munitions.autocannon.ammo_container.AutocannonAmmoContainerItemContainer.
package rbasamoyai.createbigcannons.munitions.autocannon.ammo_container;

import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;

import rbasamoyai.createbigcannons.index.CBCDataComponents;
import rbasamoyai.createbigcannons.munitions.autocannon.AutocannonAmmoItem;
import rbasamoyai.createbigcannons.munitions.autocannon.AutocannonAmmoType;

/**
 * Container view of an ammo container item: the rounds live in the item's AMMO and TRACERS
 * components and every change is written back to them.
 */
public class AutocannonAmmoContainerItemContainer implements IAutocannonAmmoContainerContainer {
    private final ItemStack container;

    public AutocannonAmmoContainerItemContainer(ItemStack container) {
        this.container = container;
    }

    @Override
    public ItemStack getMainAmmoStack() {
        return AutocannonAmmoContainerItem.getMainAmmoStack(container);
    }

    @Override
    public ItemStack getTracerStack() {
        return AutocannonAmmoContainerItem.getTracerAmmoStack(container);
    }

    @Override
    public void setMainAmmoDirect(ItemStack stack) {
        container.set(CBCDataComponents.AMMO, ItemContainerContents.fromItems(stack == null || stack.isEmpty() ? List.of() : List.of(stack)));
    }

    @Override
    public void setTracersDirect(ItemStack stack) {
        container.set(CBCDataComponents.TRACERS, ItemContainerContents.fromItems(stack == null || stack.isEmpty() ? List.of() : List.of(stack)));
    }

    @Override
    public int getSpacing() {
        return AutocannonAmmoContainerItem.getTracerSpacing(container);
    }

    public int getMaxStackSize() {
        return 64;
    }

    public int getMaxStackSize(ItemStack stack) {
        return getMaxStackSize();
    }

    /** Main rounds go in slot 0 and tracers in slot 1, all of one ammo type. */
    public boolean canPlaceItem(int slot, ItemStack stack) {
        AutocannonAmmoType type = AutocannonAmmoType.of(stack);
        if (!type.isValidMunition(stack)) return false;
        AutocannonAmmoType held = getAmmoType();
        if (held != AutocannonAmmoType.NONE && held != type) return false;
        boolean tracer = ((AutocannonAmmoItem) stack.getItem()).isTracer(stack);
        return slot == 1 ? tracer : slot == 0 && !tracer;
    }

    public void setItem(int slot, ItemStack stack) {
        setSlotDirect(slot, stack);
    }

    public void setChanged() {
    }

    /** Valid while the player holds this very stack in either hand. */
    public boolean stillValid(Player player) {
        return player.getMainHandItem() == container || player.getOffhandItem() == container;
    }
}
