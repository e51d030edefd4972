// Stand-in for the host class rbasamoyai.createbigcannons.munitions.autocannon.ammo_container.AutocannonAmmoContainerItem.
package rbasamoyai.createbigcannons.munitions.autocannon.ammo_container;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.block.Block;

import rbasamoyai.createbigcannons.index.CBCDataComponents;

/**
 * Item form of an ammo container; its rounds are kept in the AMMO and TRACERS components.
 */
public class AutocannonAmmoContainerItem extends BlockItem {
    public AutocannonAmmoContainerItem(Block block, Item.Properties properties) {
        super(block, properties);
    }

    /** The main rounds held by the container item (a copy), or EMPTY. */
    public static ItemStack getMainAmmoStack(ItemStack container) {
        return container.getOrDefault(CBCDataComponents.AMMO, ItemContainerContents.EMPTY).copyOne();
    }

    /** The tracers held by the container item (a copy), or EMPTY. */
    public static ItemStack getTracerAmmoStack(ItemStack container) {
        return container.getOrDefault(CBCDataComponents.TRACERS, ItemContainerContents.EMPTY).copyOne();
    }

    /** Every how many rounds a tracer is fired (at least 1). */
    public static int getTracerSpacing(ItemStack container) {
        return Math.max(1, container.getOrDefault(CBCDataComponents.TRACER_SPACING, 1));
    }

    public boolean isCreative() {
        return false;
    }

    public Component getDisplayName() {
        return Component.translatable(getDescriptionId());
    }
}
