/*
 * Steel autocannon breech block that sends block entity creation to CiwsBreechBlockEntity, so
 * placed breeches get that class's cooldown change, magazine count syncing and CIC link.
 */
package com.evnobex.createarms.block;

import com.evnobex.createarms.register.ModBlocks;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;

import rbasamoyai.createbigcannons.cannons.autocannon.breech.AbstractAutocannonBreechBlockEntity;
import rbasamoyai.createbigcannons.cannons.autocannon.breech.AutocannonBreechBlock;
import rbasamoyai.createbigcannons.index.CBCAutocannonMaterials;

public class CiwsBreechBlock extends AutocannonBreechBlock {
    public CiwsBreechBlock(BlockBehaviour.Properties properties) {
        super(properties, CBCAutocannonMaterials.STEEL);
    }

    @Override
    public Class<AbstractAutocannonBreechBlockEntity> getBlockEntityClass() {
        // Casting through Class<?> lets the subclass literal be returned as
        // Class<AbstractAutocannonBreechBlockEntity>; it holds because CiwsBreechBlockEntity
        // extends AutocannonBreechBlockEntity, a subclass of that type.
        return (Class<AbstractAutocannonBreechBlockEntity>) (Class<?>) CiwsBreechBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends AbstractAutocannonBreechBlockEntity> getBlockEntityType() {
        return ModBlocks.CIWS_BREECH_BE.get();
    }
}
