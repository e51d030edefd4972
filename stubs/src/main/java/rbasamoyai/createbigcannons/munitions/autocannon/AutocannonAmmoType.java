// Stand-in for the host class rbasamoyai.createbigcannons.munitions.autocannon.AutocannonAmmoType.
package rbasamoyai.createbigcannons.munitions.autocannon;

import net.minecraft.world.item.ItemStack;

/**
 * Kind of autocannon round; NONE for anything that is not a round.
 */
public enum AutocannonAmmoType {
    NONE,
    AUTOCANNON;

    /** Type of the round in the stack, or NONE. */
    public static AutocannonAmmoType of(ItemStack stack) {
        if (stack == null || stack.isEmpty()) return NONE;
        return stack.getItem() instanceof AutocannonAmmoItem ammo ? ammo.getType() : NONE;
    }

    /** True when the stack is a round of this (real) type. */
    public boolean isValidMunition(ItemStack stack) {
        return this != NONE && of(stack) == this;
    }
}
