// Stand-in for the host class rbasamoyai.createbigcannons.munitions.autocannon.ammo_container.AutocannonAmmoContainerBlockEntity.
package rbasamoyai.createbigcannons.munitions.autocannon.ammo_container;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import rbasamoyai.createbigcannons.index.CBCDataComponents;
import rbasamoyai.createbigcannons.munitions.autocannon.AutocannonAmmoItem;
import rbasamoyai.createbigcannons.munitions.autocannon.AutocannonAmmoType;

/**
 * Placed ammo container: holds main rounds and tracers, and a tracer spacing.
 */
public class AutocannonAmmoContainerBlockEntity extends BlockEntity implements IAutocannonAmmoContainerContainer, MenuProvider {
    private ItemStack mainAmmo = ItemStack.EMPTY;
    private ItemStack tracers = ItemStack.EMPTY;
    private int spacing = 1;
    private Component customName;

    public AutocannonAmmoContainerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public boolean isCreativeContainer() {
        return false;
    }

    @Override
    public ItemStack getMainAmmoStack() {
        return mainAmmo;
    }

    @Override
    public ItemStack getTracerStack() {
        return tracers;
    }

    @Override
    public void setMainAmmoDirect(ItemStack stack) {
        this.mainAmmo = stack == null ? ItemStack.EMPTY : stack;
        setChanged();
    }

    @Override
    public void setTracersDirect(ItemStack stack) {
        this.tracers = stack == null ? ItemStack.EMPTY : stack;
        setChanged();
    }

    @Override
    public int getSpacing() {
        return spacing;
    }

    public void setSpacing(int spacing) {
        this.spacing = Math.max(1, spacing);
        setChanged();
    }

    public Component getCustomName() {
        return customName;
    }

    public int getMaxStackSize() {
        return 64;
    }

    public int getMaxStackSize(ItemStack stack) {
        return getMaxStackSize();
    }

    /** Main rounds go in slot 0 and tracers in slot 1, all of the container's one ammo type. */
    public boolean canPlaceItem(int slot, ItemStack stack) {
        if (isCreativeContainer()) return false;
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

    public boolean stillValid(Player player) {
        if (level == null || level.getBlockEntity(worldPosition) != this) return false;
        return player.distanceToSqr(Vec3.atCenterOf(worldPosition)) <= 64.0;
    }

    @Override
    public Component getDisplayName() {
        return customName != null ? customName : Component.translatable("block.createbigcannons.autocannon_ammo_container");
    }

    /**
     * The null menu type makes getType() on this menu throw in Minecraft, so it cannot be opened
     * on a client by type, unlike the mod's menu, which is built with a registered menu type.
     */
    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory playerInv, Player player) {
        // The stand-in registers no menu type of its own; subclasses bring theirs.
        return new AutocannonAmmoContainerMenu(null, containerId, playerInv, this,
                new AutocannonAmmoContainerServerData(this), isCreativeContainer(), false);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider provider) {
        super.saveAdditional(tag, provider);
        if (!mainAmmo.isEmpty()) tag.put("Ammo", mainAmmo.saveOptional(provider));
        if (!tracers.isEmpty()) tag.put("Tracers", tracers.saveOptional(provider));
        tag.putInt("Spacing", spacing);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider provider) {
        super.loadAdditional(tag, provider);
        mainAmmo = tag.contains("Ammo") ? ItemStack.parseOptional(provider, tag.getCompound("Ammo")) : ItemStack.EMPTY;
        tracers = tag.contains("Tracers") ? ItemStack.parseOptional(provider, tag.getCompound("Tracers")) : ItemStack.EMPTY;
        spacing = tag.contains("Spacing") ? Math.max(1, tag.getInt("Spacing")) : 1;
    }

    @Override
    protected void collectImplicitComponents(DataComponentMap.Builder builder) {
        super.collectImplicitComponents(builder);
        if (!mainAmmo.isEmpty()) builder.set(CBCDataComponents.AMMO, ItemContainerContents.fromItems(List.of(mainAmmo.copy())));
        if (!tracers.isEmpty()) builder.set(CBCDataComponents.TRACERS, ItemContainerContents.fromItems(List.of(tracers.copy())));
        builder.set(CBCDataComponents.TRACER_SPACING, spacing);
        if (customName != null) builder.set(DataComponents.CUSTOM_NAME, customName);
    }

    @Override
    protected void applyImplicitComponents(BlockEntity.DataComponentInput input) {
        super.applyImplicitComponents(input);
        mainAmmo = input.getOrDefault(CBCDataComponents.AMMO, ItemContainerContents.EMPTY).copyOne();
        tracers = input.getOrDefault(CBCDataComponents.TRACERS, ItemContainerContents.EMPTY).copyOne();
        spacing = Math.max(1, input.getOrDefault(CBCDataComponents.TRACER_SPACING, 1));
        customName = input.get(DataComponents.CUSTOM_NAME);
    }
}
