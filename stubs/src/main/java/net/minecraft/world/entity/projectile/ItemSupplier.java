// Stand-in for the host class net.minecraft.world.entity.projectile.ItemSupplier.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.item.ItemStack;

/** An entity drawn as an item. */
public interface ItemSupplier {
    ItemStack getItem();
}
