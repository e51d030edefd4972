// Stand-in for the host class net.minecraft.world.item.ArmorMaterials.
package net.minecraft.world.item;

import java.util.Map;

public class ArmorMaterials {
    /**
     * Defense points only here; the game's material also carries toughness.
     */
    public static final ArmorMaterial IRON = new ArmorMaterial(Map.of(
            ArmorItem.Type.BOOTS, 2,
            ArmorItem.Type.LEGGINGS, 5,
            ArmorItem.Type.CHESTPLATE, 6,
            ArmorItem.Type.HELMET, 2));
}
