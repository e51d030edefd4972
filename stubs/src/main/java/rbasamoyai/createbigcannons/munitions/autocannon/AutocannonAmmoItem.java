// Stand-in for the host class rbasamoyai.createbigcannons.munitions.autocannon.AutocannonAmmoItem.
package rbasamoyai.createbigcannons.munitions.autocannon;

import net.minecraft.world.item.ItemStack;

/**
 * An item that is an autocannon round.
 */
public interface AutocannonAmmoItem {
    AutocannonAmmoType getType();

    boolean isTracer(ItemStack stack);
}
