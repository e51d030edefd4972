/*
 * Autocannon ammo container block whose only change is that newBlockEntity builds the CIWS
 * magazine type, so the 1000-round slots and count handling of CiwsMagazineBlockEntity apply to
 * it.
 */
package com.evnobex.createarms.block;

import com.evnobex.createarms.register.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import rbasamoyai.createbigcannons.munitions.autocannon.ammo_container.AutocannonAmmoContainerBlock;

public class CiwsMagazineBlock extends AutocannonAmmoContainerBlock {
    public CiwsMagazineBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return ModBlocks.CIWS_MAGAZINE_BE.get().create(pos, state);
    }
}
