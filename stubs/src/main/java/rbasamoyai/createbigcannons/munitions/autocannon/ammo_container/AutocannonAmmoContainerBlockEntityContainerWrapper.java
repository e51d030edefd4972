// Stand-in for the host class rbasamoyai.createbigcannons.munitions.autocannon.ammo_container.AutocannonAmmoContainerBlockEntityContainerWrapper.
package rbasamoyai.createbigcannons.munitions.autocannon.ammo_container;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Container view of a placed ammo container, as a menu sees it. With no block entity (not loaded
 * on this side) it is an empty container that takes nothing.
 */
public class AutocannonAmmoContainerBlockEntityContainerWrapper implements IAutocannonAmmoContainerContainer {
    private final AutocannonAmmoContainerBlockEntity be;
    private final BlockPos pos;

    public AutocannonAmmoContainerBlockEntityContainerWrapper(AutocannonAmmoContainerBlockEntity be, BlockPos pos) {
        this.be = be;
        this.pos = pos;
    }

    @Override
    public ItemStack getMainAmmoStack() {
        return be == null ? ItemStack.EMPTY : be.getMainAmmoStack();
    }

    @Override
    public ItemStack getTracerStack() {
        return be == null ? ItemStack.EMPTY : be.getTracerStack();
    }

    @Override
    public void setMainAmmoDirect(ItemStack stack) {
        if (be != null) be.setMainAmmoDirect(stack);
    }

    @Override
    public void setTracersDirect(ItemStack stack) {
        if (be != null) be.setTracersDirect(stack);
    }

    @Override
    public int getSpacing() {
        return be == null ? 1 : be.getSpacing();
    }

    public int getMaxStackSize() {
        return be == null ? 64 : be.getMaxStackSize();
    }

    public int getMaxStackSize(ItemStack stack) {
        return be == null ? 64 : be.getMaxStackSize(stack);
    }

    public boolean canPlaceItem(int slot, ItemStack stack) {
        return be != null && be.canPlaceItem(slot, stack);
    }

    public void setItem(int slot, ItemStack stack) {
        if (be != null) be.setItem(slot, stack);
    }

    public void setChanged() {
        if (be != null) be.setChanged();
    }

    public boolean stillValid(Player player) {
        return be != null && be.stillValid(player);
    }
}
