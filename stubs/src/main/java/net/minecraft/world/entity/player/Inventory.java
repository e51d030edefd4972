// Stand-in for the host class net.minecraft.world.entity.player.Inventory.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/**
 * A player's slots as one container: 0-8 hotbar, 9-35 main, 36-39 armour (feet to head), 40 the
 * off hand. The selected hotbar slot is the main hand.
 */
public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36;

    public final List<ItemStack> items = new ArrayList<>(Collections.nCopies(INVENTORY_SIZE, ItemStack.EMPTY));
    public final List<ItemStack> armor = new ArrayList<>(Collections.nCopies(4, ItemStack.EMPTY));
    public final List<ItemStack> offhand = new ArrayList<>(Collections.nCopies(1, ItemStack.EMPTY));
    private final List<List<ItemStack>> compartments = List.of(this.items, this.armor, this.offhand);
    public int selected;
    public final Player player;

    public Inventory(Player player) {
        this.player = player;
    }

    public ItemStack getSelected() {
        return this.selected >= 0 && this.selected < 9 ? this.items.get(this.selected) : ItemStack.EMPTY;
    }

    /**
     * Puts the stack into matching stacks, then into free slots. True when some of it went in
     * (the stack keeps what did not); in creative a stack that does not fit is used up.
     */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) {
            return false;
        }
        int before = stack.getCount();
        // This stub merges only into slots 0-35 in order, unlike Minecraft's Inventory, which
        // first tries the selected slot and then the off hand.
        for (int i = 0; i < INVENTORY_SIZE && !stack.isEmpty(); i++) {
            ItemStack existing = this.items.get(i);
            if (!existing.isEmpty() && ItemStack.isSameItemSameComponents(existing, stack)) {
                int room = Math.min(existing.getMaxStackSize(), this.getMaxStackSize()) - existing.getCount();
                int moved = Math.min(room, stack.getCount());
                if (moved > 0) {
                    existing.grow(moved);
                    stack.shrink(moved);
                }
            }
        }
        for (int i = 0; i < INVENTORY_SIZE && !stack.isEmpty(); i++) {
            if (this.items.get(i).isEmpty()) {
                int moved = Math.min(stack.getCount(), Math.min(stack.getMaxStackSize(), this.getMaxStackSize()));
                this.items.set(i, stack.split(moved));
            }
        }
        if (stack.getCount() == before && this.player.isCreative()) {
            stack.setCount(0);
            return true;
        }
        return stack.getCount() < before;
    }

    // --- Container ---

    private List<ItemStack> compartmentOf(int slot) {
        for (List<ItemStack> list : this.compartments) {
            if (slot < list.size()) {
                return list;
            }
            slot -= list.size();
        }
        return null;
    }

    private int indexIn(int slot) {
        for (List<ItemStack> list : this.compartments) {
            if (slot < list.size()) {
                return slot;
            }
            slot -= list.size();
        }
        return -1;
    }

    @Override
    public int getContainerSize() {
        return this.items.size() + this.armor.size() + this.offhand.size();
    }

    @Override
    public ItemStack getItem(int slot) {
        List<ItemStack> list = this.compartmentOf(slot);
        return list == null ? ItemStack.EMPTY : list.get(this.indexIn(slot));
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        List<ItemStack> list = this.compartmentOf(slot);
        if (list == null) {
            return ItemStack.EMPTY;
        }
        int index = this.indexIn(slot);
        ItemStack stack = list.get(index);
        if (stack.isEmpty() || amount <= 0) {
            return ItemStack.EMPTY;
        }
        ItemStack taken = stack.split(amount);
        if (stack.isEmpty()) {
            list.set(index, ItemStack.EMPTY);
        }
        return taken;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        List<ItemStack> list = this.compartmentOf(slot);
        if (list != null) {
            list.set(this.indexIn(slot), stack);
        }
    }

    @Override
    public void setChanged() {
    }

    @Override
    public boolean stillValid(Player player) {
        // Only the owning player passes here, unlike Minecraft's Inventory, which lets any player
        // within reach pass while the owner is not removed.
        return player == this.player && !player.isRemoved();
    }
}
