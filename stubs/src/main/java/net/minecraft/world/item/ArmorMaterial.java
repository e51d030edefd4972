// Stand-in for the host class net.minecraft.world.item.ArmorMaterial.
package net.minecraft.world.item;

import java.util.Map;

/** Armour points per piece type. */
public record ArmorMaterial(Map<ArmorItem.Type, Integer> defense) {
}
