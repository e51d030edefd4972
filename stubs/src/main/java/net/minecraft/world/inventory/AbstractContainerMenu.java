// Stand-in for the host class net.minecraft.world.inventory.AbstractContainerMenu.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

/**
 * A menu: its slots, the stack on the cursor and tracked int data. Clicks move stacks between
 * slots and the cursor; broadcastChanges sends what changed to the synchronizer, if one is set.
 */
public abstract class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();
    private final List<ItemStack> lastSlots = new ArrayList<>();
    private final List<ContainerData> dataSources = new ArrayList<>();
    private final List<Integer> lastData = new ArrayList<>();
    private ItemStack carried = ItemStack.EMPTY;
    private ItemStack lastCarried = ItemStack.EMPTY;
    private final MenuType<?> menuType;
    public final int containerId;
    private ContainerSynchronizer synchronizer;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        if (this.menuType == null) {
            throw new UnsupportedOperationException("Unable to construct this menu by type");
        }
        return this.menuType;
    }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    /** True while the block at the access's position is still the given block and the player is within 8 blocks of it. */
    protected static boolean stillValid(ContainerLevelAccess access, Player player, Block block) {
        return access.evaluate((level, pos) -> level.getBlockState(pos).is(block)
                && player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) <= 64.0, true);
    }

    // --- slots and data ---

    protected Slot addSlot(Slot slot) {
        slot.index = this.slots.size();
        this.slots.add(slot);
        this.lastSlots.add(ItemStack.EMPTY);
        return slot;
    }

    protected void addDataSlots(ContainerData data) {
        this.dataSources.add(data);
        for (int i = 0; i < data.getCount(); i++) {
            this.lastData.add(0);
        }
    }

    public Slot getSlot(int index) {
        return this.slots.get(index);
    }

    public ItemStack getCarried() {
        return this.carried;
    }

    public void setCarried(ItemStack stack) {
        this.carried = stack;
    }

    public void setSynchronizer(ContainerSynchronizer synchronizer) {
        this.synchronizer = synchronizer;
        // This sends only values that differ from what was last recorded, so slots and a cursor
        // that start empty are never sent; the game's menu sends every slot, the cursor and all
        // data at this point.
        this.broadcastChanges();
    }

    /** Sends every slot, the cursor and data value that differs from what was last sent. */
    public void broadcastChanges() {
        for (int i = 0; i < this.slots.size(); i++) {
            ItemStack current = this.slots.get(i).getItem();
            while (this.lastSlots.size() <= i) {
                this.lastSlots.add(ItemStack.EMPTY);
            }
            if (!ItemStack.matches(this.lastSlots.get(i), current)) {
                ItemStack copy = current.copy();
                this.lastSlots.set(i, copy);
                if (this.synchronizer != null) {
                    this.synchronizer.sendSlotChange(this, i, copy.copy());
                }
            }
        }
        if (!ItemStack.matches(this.lastCarried, this.carried)) {
            this.lastCarried = this.carried.copy();
            if (this.synchronizer != null) {
                this.synchronizer.sendCarriedChange(this, this.lastCarried.copy());
            }
        }
        int id = 0;
        for (ContainerData data : this.dataSources) {
            for (int i = 0; i < data.getCount(); i++, id++) {
                int value = data.get(i);
                if (this.lastData.get(id) != value) {
                    this.lastData.set(id, value);
                    if (this.synchronizer != null) {
                        this.synchronizer.sendDataChange(this, id, value);
                    }
                }
            }
        }
    }

    /** A slot change arriving from the other side. */
    public void setItem(int slotId, int stateId, ItemStack stack) {
        // The stateId is ignored here; the game's menu stores it as the menu's state id.
        this.getSlot(slotId).set(stack);
    }

    /** A data value arriving from the other side, by its number across all added data. */
    public void setData(int id, int value) {
        for (ContainerData data : this.dataSources) {
            if (id < data.getCount()) {
                data.set(id, value);
                return;
            }
            id -= data.getCount();
        }
    }

    /**
     * This stub does this on either side and drops whatever add does not take. The game's menu
     * does it only for a server player: it puts the stack back with placeItemBackInInventory and
     * drops it only when that player is dead or disconnected.
     */
    public void removed(Player player) {
        if (!this.carried.isEmpty()) {
            if (!player.getInventory().add(this.carried)) {
                player.drop(this.carried, false);
            }
            this.carried = ItemStack.EMPTY;
        }
    }

    // --- clicks ---

    /**
     * A click on a slot (slotId -999 is outside the menu). PICKUP with button 0 takes or places
     * the whole stack, button 1 half of it or one item; QUICK_MOVE repeats quickMoveStack while it
     * moves something; SWAP exchanges with hotbar slot button; THROW drops one (button 1: all).
     */
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        // This stub handles four click kinds; the game's menu also handles dragging (QUICK_CRAFT),
        // middle-click cloning (CLONE) and double-click gathering (PICKUP_ALL).
        if (clickType == ClickType.PICKUP) {
            if (slotId == -999) {
                if (!this.carried.isEmpty()) {
                    player.drop(button == 0 ? this.carried : this.carried.split(1), true);
                    if (button == 0) {
                        this.carried = ItemStack.EMPTY;
                    }
                }
                return;
            }
            if (slotId < 0) {
                return;
            }
            Slot slot = this.slots.get(slotId);
            ItemStack inSlot = slot.getItem();
            if (inSlot.isEmpty()) {
                if (!this.carried.isEmpty()) {
                    int amount = button == 0 ? this.carried.getCount() : 1;
                    this.carried = slot.safeInsert(this.carried, amount);
                }
            } else if (this.carried.isEmpty()) {
                int amount = button == 0 ? inSlot.getCount() : (inSlot.getCount() + 1) / 2;
                this.carried = slot.safeTake(amount, player);
            } else if (ItemStack.isSameItemSameComponents(inSlot, this.carried)) {
                int amount = button == 0 ? this.carried.getCount() : 1;
                this.carried = slot.safeInsert(this.carried, amount);
            } else if (slot.mayPlace(this.carried) && slot.mayPickup(player)
                    && this.carried.getCount() <= slot.getMaxStackSize(this.carried)) {
                ItemStack taken = inSlot.copy();
                slot.set(this.carried);
                this.carried = taken;
                slot.onTake(player, taken);
            }
            if (this.carried.isEmpty()) {
                this.carried = ItemStack.EMPTY;
            }
            slot.setChanged();
        } else if (clickType == ClickType.QUICK_MOVE) {
            if (slotId < 0) {
                return;
            }
            Slot slot = this.slots.get(slotId);
            if (!slot.mayPickup(player)) {
                return;
            }
            ItemStack moved = this.quickMoveStack(player, slotId);
            while (!moved.isEmpty() && ItemStack.isSameItem(slot.getItem(), moved)) {
                moved = this.quickMoveStack(player, slotId);
            }
        } else if (clickType == ClickType.SWAP) {
            // Only hotbar buttons 0 to 8 swap here; the game's menu also accepts button 40 for the
            // offhand.
            if (slotId < 0 || button < 0 || button >= 9) {
                return;
            }
            Slot slot = this.slots.get(slotId);
            ItemStack hotbar = player.getInventory().getItem(button);
            ItemStack inSlot = slot.getItem();
            if (!hotbar.isEmpty() && !slot.mayPlace(hotbar)) {
                return;
            }
            if (!inSlot.isEmpty() && !slot.mayPickup(player)) {
                return;
            }
            player.getInventory().setItem(button, inSlot);
            slot.set(hotbar);
            if (!inSlot.isEmpty()) {
                slot.onTake(player, inSlot);
            }
        } else if (clickType == ClickType.THROW) {
            if (slotId < 0 || !this.carried.isEmpty()) {
                return;
            }
            Slot slot = this.slots.get(slotId);
            if (!slot.hasItem()) {
                return;
            }
            ItemStack thrown = slot.safeTake(button == 0 ? 1 : slot.getItem().getCount(), player);
            player.drop(thrown, true);
        }
    }

    /**
     * Moves the stack into slots start (inclusive) to end (exclusive), first onto equal stacks,
     * then into empty slots; from the end backwards when reverse. True when anything moved.
     */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.isStackable()) {
            int i = reverse ? end - 1 : start;
            while (!stack.isEmpty() && (reverse ? i >= start : i < end)) {
                Slot slot = this.slots.get(i);
                ItemStack existing = slot.getItem();
                if (!existing.isEmpty() && ItemStack.isSameItemSameComponents(stack, existing)) {
                    int max = slot.getMaxStackSize(existing);
                    int total = existing.getCount() + stack.getCount();
                    if (total <= max) {
                        stack.setCount(0);
                        existing.setCount(total);
                        slot.setChanged();
                        moved = true;
                    } else if (existing.getCount() < max) {
                        stack.shrink(max - existing.getCount());
                        existing.setCount(max);
                        slot.setChanged();
                        moved = true;
                    }
                }
                i += reverse ? -1 : 1;
            }
        }
        if (!stack.isEmpty()) {
            int i = reverse ? end - 1 : start;
            while (reverse ? i >= start : i < end) {
                Slot slot = this.slots.get(i);
                if (slot.getItem().isEmpty() && slot.mayPlace(stack)) {
                    int max = slot.getMaxStackSize(stack);
                    slot.set(stack.split(Math.min(stack.getCount(), max)));
                    moved = true;
                    break;
                }
                i += reverse ? -1 : 1;
            }
        }
        return moved;
    }
}
