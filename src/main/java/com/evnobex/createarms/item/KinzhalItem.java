/*
 * Plain item adding nothing to the base Item class behaviour.
 */
package com.evnobex.createarms.item;

import net.minecraft.world.item.Item;

public class KinzhalItem extends Item {

    public KinzhalItem(Properties properties) {
        super(properties);
    }
}
