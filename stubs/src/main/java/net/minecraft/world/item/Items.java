// Stand-in for the host class net.minecraft.world.item.Items.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/** The host's own items that the mod names, registered under their host ids. */
public class Items {
    public static final Item AIR = register("air", new Item(new Item.Properties()));
    public static final Item TNT = register("tnt", new Item(new Item.Properties()));
    public static final Item IRON_LEGGINGS = register("iron_leggings",
            new ArmorItem(ArmorMaterials.IRON, ArmorItem.Type.LEGGINGS, new Item.Properties().stacksTo(1)));

    private static Item register(String path, Item item) {
        return BuiltInRegistries.ITEM.register(ResourceLocation.withDefaultNamespace(path), item);
    }
}
