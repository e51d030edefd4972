/*
 * Steel autocannon recoil spring block that gives the base class a function from a direction to
 * the state of an assembled CIWS barrel facing that way, and names the CIWS recoil spring entity
 * as its block entity class and type.
 */
package com.evnobex.createarms.block;

import com.evnobex.createarms.register.ModBlocks;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;

import rbasamoyai.createbigcannons.cannons.autocannon.AutocannonBarrelBlock;
import rbasamoyai.createbigcannons.cannons.autocannon.recoil_spring.AutocannonRecoilSpringBlock;
import rbasamoyai.createbigcannons.cannons.autocannon.recoil_spring.AutocannonRecoilSpringBlockEntity;
import rbasamoyai.createbigcannons.index.CBCAutocannonMaterials;

public class CiwsRecoilSpringBlock extends AutocannonRecoilSpringBlock {
    public CiwsRecoilSpringBlock(BlockBehaviour.Properties properties) {
        // The lambda body runs only when the base class calls it, so the CIWS_BARREL registry
        // entry is read then and not when this block is constructed; each call starts from the
        // barrel's default state.
        super(properties, CBCAutocannonMaterials.STEEL, direction ->
                ModBlocks.CIWS_BARREL.get().defaultBlockState()
                        .setValue(FACING, direction)
                        .setValue(AutocannonBarrelBlock.ASSEMBLED, true));
    }

    @Override
    public Class<AutocannonRecoilSpringBlockEntity> getBlockEntityClass() {
        // Cast through Class<?> because the subclass literal cannot be converted directly to
        // Class<AutocannonRecoilSpringBlockEntity>.
        return (Class<AutocannonRecoilSpringBlockEntity>) (Class<?>) CiwsRecoilSpringBlockEntity.class;
    }

    public BlockEntityType<? extends AutocannonRecoilSpringBlockEntity> getBlockEntityType() {
        // Type registered in ModBlocks as CIWS_RECOIL_SPRING_BE, fetched through its holder on
        // each call.
        return ModBlocks.CIWS_RECOIL_SPRING_BE.get();
    }
}
