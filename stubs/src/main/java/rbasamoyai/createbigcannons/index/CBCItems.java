// Stand-in for the host class rbasamoyai.createbigcannons.index.CBCItems.
package rbasamoyai.createbigcannons.index;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;

import rbasamoyai.createbigcannons.munitions.autocannon.AutocannonAmmoType;
import rbasamoyai.createbigcannons.munitions.autocannon.AutocannonRoundItem;

/**
 * Items of Create Big Cannons a CIWS uses, registered under "createbigcannons:" ids when this
 * class loads.
 */
public final class CBCItems {
    public static final Item AP_AUTOCANNON_ROUND = register("ap_autocannon_round",
            new AutocannonRoundItem(new Item.Properties(), AutocannonAmmoType.AUTOCANNON));
    public static final Item CANNON_MOUNT = register("cannon_mount", new BlockItem(CBCBlocks.CANNON_MOUNT, new Item.Properties()));

    private CBCItems() {
    }

    private static Item register(String path, Item item) {
        return BuiltInRegistries.ITEM.register(ResourceLocation.fromNamespaceAndPath("createbigcannons", path), item);
    }
}
