package com.evnobex.createarms.item;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/**
 * Block item for the CIWS breech, barrel and recoil spring, built only when CBC is loaded (see
 * CbcCompatHelper).
 */
public class CiwsBlockItem extends BlockItem {
    public CiwsBlockItem(Block block, Item.Properties properties) {
        super(block, properties);
    }
}
