// Stand-in for the host class rbasamoyai.createbigcannons.cannons.autocannon.recoil_spring.AutocannonRecoilSpringBlockEntity.
package rbasamoyai.createbigcannons.cannons.autocannon.recoil_spring;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import rbasamoyai.createbigcannons.cannons.autocannon.AutocannonBlockEntity;

/**
 * Block entity of the recoil spring.
 */
public class AutocannonRecoilSpringBlockEntity extends AutocannonBlockEntity {
    public AutocannonRecoilSpringBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }
}
