/*
 * Holds main and tracer ammo in two slots of up to 1000 rounds each. canPlaceItem admits valid
 * munitions only while a slot has room, and setItem merges same-item inserts and caps them at
 * capacity. The real counts are also kept as the plain integers CiwsRealMainCount and
 * CiwsRealTracerCount: saveAdditional and loadAdditional write and reapply them, and
 * collectImplicitComponents and applyImplicitComponents carry them through the block's item form
 * in custom data, where CiwsBreechBlockEntity also reads them.
 */
package com.evnobex.createarms.block;

import com.evnobex.createarms.menu.CiwsMagazineMenu;
import com.evnobex.createarms.register.ModBlocks;
import com.evnobex.createarms.register.ModMenus;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import rbasamoyai.createbigcannons.index.CBCDataComponents;
import rbasamoyai.createbigcannons.munitions.autocannon.AutocannonAmmoType;
import rbasamoyai.createbigcannons.munitions.autocannon.ammo_container.AutocannonAmmoContainerBlockEntity;
import rbasamoyai.createbigcannons.munitions.autocannon.ammo_container.AutocannonAmmoContainerServerData;

public class CiwsMagazineBlockEntity extends AutocannonAmmoContainerBlockEntity {

    public CiwsMagazineBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlocks.CIWS_MAGAZINE_BE.get(), pos, state);
    }

    /**
     * Capacity of slot 0; getTracerAmmoCapacity gives the tracer slot's. canPlaceItem and setItem
     * both read these two.
     */
    public int getMainAmmoCapacity() {
        return 1000;
    }

    public int getTracerAmmoCapacity() {
        return 1000;
    }

    @Override
    public int getMaxStackSize() {
        // Raises the per-slot limit to 1000 for any item, matching both capacities.
        return 1000;
    }

    @Override
    public int getMaxStackSize(ItemStack stack) {
        return 1000;
    }

    // 仅在槽位未满时允许推入有效弹药
    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        // Creative containers refuse every insert; otherwise the stack must be a valid munition
        // for its ammo type.
        if (isCreativeContainer()) return false;
        AutocannonAmmoType type = AutocannonAmmoType.of(stack);
        if (!type.isValidMunition(stack)) return false;

        // 检查当前槽位已有数量
        ItemStack current = slot == 0 ? getMainAmmoStack() : getTracerStack();
        int currentCount = current.isEmpty() ? 0 : current.getCount();
        int capacity = slot == 0 ? getMainAmmoCapacity() : getTracerAmmoCapacity();
        // 只要没满就允许推入
        return currentCount < capacity;
    }

    /*
    *   同种物品累加，数量不超过容量
    * */
    @Override
    public void setItem(int slot, ItemStack incoming) {
        // For example, 990 rounds in the slot plus 64 incoming of the same item gives 1000; the
        // other 54 are not kept. A different item, or the slot's own stack grown by a menu,
        // replaces the slot, truncated to capacity, and an empty stack clears it.
        if (!incoming.isEmpty()) {
            ItemStack existing = slot == 0 ? getMainAmmoStack() : getTracerStack();
            int capacity = slot == 0 ? getMainAmmoCapacity() : getTracerAmmoCapacity();
            // existing != incoming is a reference check: without it, a menu that grows the slot's
            // own stack and sets it back would be added to itself and doubled.
            if (!existing.isEmpty() && existing != incoming && existing.is(incoming.getItem())) {
                int newCount = Math.min(existing.getCount() + incoming.getCount(), capacity);
                ItemStack accumulated = existing.copyWithCount(newCount);
                super.setItem(slot, accumulated);
                return;
            }
            // 新物品：截断到容量
            if (incoming.getCount() > capacity) {
                super.setItem(slot, incoming.copyWithCount(capacity));
                return;
            }
        }
        // Reached for empty stacks, which clear the slot, and for new stacks already within
        // capacity.
        super.setItem(slot, incoming);
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory playerInv, Player player) {
        AutocannonAmmoContainerServerData data = new AutocannonAmmoContainerServerData(this);
        // The creative flag is passed through to CiwsMagazineMenu together with the server data
        // built above.
        return new CiwsMagazineMenu(
                ModMenus.CIWS_MAGAZINE_MENU.get(),
                containerId, playerInv, this, data,
                isCreativeContainer(), false
        );
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider provider) {
        // Counts are written after the base data and only for non-empty slots, so an empty slot
        // leaves no key and load keeps what the base load produced.
        super.saveAdditional(tag, provider);
        ItemStack mainAmmo = getMainAmmoStack();
        int realMainCount = mainAmmo.isEmpty() ? 0 : mainAmmo.getCount();
        if (!mainAmmo.isEmpty()) tag.putInt("CiwsRealMainCount", realMainCount);
        
        ItemStack tracerAmmo = getTracerStack();
        int realTracerCount = tracerAmmo.isEmpty() ? 0 : tracerAmmo.getCount();
        if (!tracerAmmo.isEmpty()) tag.putInt("CiwsRealTracerCount", realTracerCount);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider provider) {
        // Runs after the base load so the stacks exist, then sets each stored count directly,
        // bypassing setItem's capping: a loaded main stack of any count with CiwsRealMainCount 800
        // becomes 800. Keys for empty slots are ignored.
        super.loadAdditional(tag, provider);
        if (tag.contains("CiwsRealMainCount")) {
            int count = tag.getInt("CiwsRealMainCount");
            ItemStack main = getMainAmmoStack();
            if (!main.isEmpty()) setMainAmmoDirect(main.copyWithCount(count));
        }
        if (tag.contains("CiwsRealTracerCount")) {
            int count = tag.getInt("CiwsRealTracerCount");
            ItemStack tracer = getTracerStack();
            if (!tracer.isEmpty()) setTracersDirect(tracer.copyWithCount(count));
        }
    }

    @Override
    protected void collectImplicitComponents(DataComponentMap.Builder builder) {
        // Builds the components of the block's item form: one-stack AMMO and TRACERS lists for
        // non-empty slots, the tracer spacing and any custom name.
        ItemStack mainAmmo = getMainAmmoStack();
        int realMainCount = mainAmmo.isEmpty() ? 0 : mainAmmo.getCount();
        if (!mainAmmo.isEmpty()) {
            ItemStack fullMain = mainAmmo.copyWithCount(realMainCount);
            builder.set(CBCDataComponents.AMMO, ItemContainerContents.fromItems(List.of(fullMain)));
        }

        ItemStack tracerAmmo = getTracerStack();
        int realTracerCount = tracerAmmo.isEmpty() ? 0 : tracerAmmo.getCount();
        if (!tracerAmmo.isEmpty()) {
            ItemStack fullTracer = tracerAmmo.copyWithCount(realTracerCount);
            builder.set(CBCDataComponents.TRACERS, ItemContainerContents.fromItems(List.of(fullTracer)));
        }

        builder.set(CBCDataComponents.TRACER_SPACING, getSpacing());

        if (getCustomName() != null) builder.set(DataComponents.CUSTOM_NAME, getCustomName());

        // 必须把真实数量写入掉落物！
        if (realMainCount > 0 || realTracerCount > 0) {
            CompoundTag extraTag = new CompoundTag();
            extraTag.putInt("CiwsRealMainCount", realMainCount);
            extraTag.putInt("CiwsRealTracerCount", realTracerCount);
            builder.set(DataComponents.CUSTOM_DATA, CustomData.of(extraTag));
        }
    }

    @Override
    protected void applyImplicitComponents(BlockEntity.DataComponentInput input) {
        // Base components are applied first so the slots hold their stacks before the stored
        // counts overwrite them; a key whose slot is still empty is ignored.
        super.applyImplicitComponents(input);

        // 解析真实数量并覆盖
        CustomData customData = input.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
        CompoundTag tag = customData.copyTag();

        if (tag.contains("CiwsRealMainCount")) {
            int count = tag.getInt("CiwsRealMainCount");
            ItemStack main = getMainAmmoStack();
            if (!main.isEmpty()) setMainAmmoDirect(main.copyWithCount(count));
        }
        if (tag.contains("CiwsRealTracerCount")) {
            int count = tag.getInt("CiwsRealTracerCount");
            ItemStack tracer = getTracerStack();
            if (!tracer.isEmpty()) setTracersDirect(tracer.copyWithCount(count));
        }
    }
}
