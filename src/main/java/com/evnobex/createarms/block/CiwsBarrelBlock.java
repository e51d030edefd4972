/*
 * Defines a steel autocannon barrel block that keeps the base barrel behaviour but names
 * CiwsBarrelBlockEntity as its block entity class and CIWS_BARREL_BE as its type.
 */
package com.evnobex.createarms.block;

import com.evnobex.createarms.register.ModBlocks;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;

import rbasamoyai.createbigcannons.cannons.autocannon.AutocannonBarrelBlock;
import rbasamoyai.createbigcannons.cannons.autocannon.AutocannonBlockEntity;
import rbasamoyai.createbigcannons.index.CBCAutocannonMaterials;

public class CiwsBarrelBlock extends AutocannonBarrelBlock {
    public CiwsBarrelBlock(BlockBehaviour.Properties properties) {
        super(properties, CBCAutocannonMaterials.STEEL);
    }

    @Override
    public Class<AutocannonBlockEntity> getBlockEntityClass() {
        // The cast goes through Class<?> because Java generics will not turn a subclass's Class
        // literal straight into Class<AutocannonBlockEntity>; it holds because
        // CiwsBarrelBlockEntity extends AutocannonBlockEntity.
        return (Class<AutocannonBlockEntity>) (Class<?>) CiwsBarrelBlockEntity.class;
    }

    public BlockEntityType<? extends AutocannonBlockEntity> getBlockEntityType() {
        return ModBlocks.CIWS_BARREL_BE.get();
    }
}
