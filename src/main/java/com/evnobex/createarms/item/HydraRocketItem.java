/*
 * Plain item with no behaviour beyond the base Item class.
 */
package com.evnobex.createarms.item;

import net.minecraft.world.item.Item;

public class HydraRocketItem extends Item {
    public HydraRocketItem(Properties properties) {
        super(properties);
    }
}
