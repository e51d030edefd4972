// Stand-in for the host class rbasamoyai.createbigcannons.munitions.autocannon.AutocannonRoundItem.
package rbasamoyai.createbigcannons.munitions.autocannon;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * An autocannon round item of one ammo type. A plain round is no tracer.
 */
public class AutocannonRoundItem extends Item implements AutocannonAmmoItem {
    private final AutocannonAmmoType type;

    public AutocannonRoundItem(Item.Properties properties, AutocannonAmmoType type) {
        super(properties);
        this.type = type;
    }

    @Override
    public AutocannonAmmoType getType() {
        return type;
    }

    @Override
    public boolean isTracer(ItemStack stack) {
        return false;
    }
}
