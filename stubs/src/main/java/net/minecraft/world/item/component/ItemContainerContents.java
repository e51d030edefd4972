// Stand-in for the host class net.minecraft.world.item.component.ItemContainerContents.
package net.minecraft.world.item.component;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

/** The stacks a container item holds, one per slot, copied in and out. */
public final class ItemContainerContents {
    public static final ItemContainerContents EMPTY = new ItemContainerContents(List.of());

    private final List<ItemStack> items;

    private ItemContainerContents(List<ItemStack> items) {
        this.items = items;
    }

    /**
     * This stub keeps every slot, trailing empty stacks included, and gives a new object even for
     * an all-empty list; Minecraft's own fromItems drops trailing empty stacks and returns EMPTY
     * when nothing is left.
     */
    public static ItemContainerContents fromItems(List<ItemStack> items) {
        List<ItemStack> copies = new ArrayList<>(items.size());
        for (ItemStack stack : items) {
            copies.add(stack.copy());
        }
        return new ItemContainerContents(List.copyOf(copies));
    }

    /** A copy of the first slot's stack, or EMPTY. */
    public ItemStack copyOne() {
        return this.items.isEmpty() ? ItemStack.EMPTY : this.items.get(0).copy();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof ItemContainerContents contents) || contents.items.size() != this.items.size()) {
            return false;
        }
        for (int i = 0; i < this.items.size(); i++) {
            if (!ItemStack.matches(this.items.get(i), contents.items.get(i))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 1;
        for (ItemStack stack : this.items) {
            hash = hash * 31 + (stack.isEmpty() ? 0 : stack.getItem().hashCode() * 31 + stack.getCount());
        }
        return hash;
    }
}
