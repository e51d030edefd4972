// Stand-in for the host class rbasamoyai.createbigcannons.base.ItemStackServerData.
package rbasamoyai.createbigcannons.base;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;

/**
 * A single menu data slot backed by an integer component of an item stack (0 when unset).
 */
public class ItemStackServerData implements ContainerData {
    private final ItemStack stack;
    private final DataComponentType<Integer> component;

    public ItemStackServerData(ItemStack stack, DataComponentType<Integer> component) {
        this.stack = stack;
        this.component = component;
    }

    @Override
    public int get(int index) {
        return index == 0 ? stack.getOrDefault(component, 0) : 0;
    }

    @Override
    public void set(int index, int value) {
        if (index == 0) stack.set(component, value);
    }

    @Override
    public int getCount() {
        return 1;
    }
}
