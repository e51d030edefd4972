// Stand-in for the host class rbasamoyai.createbigcannons.cannons.autocannon.recoil_spring.AutocannonRecoilSpringBlock.
package rbasamoyai.createbigcannons.cannons.autocannon.recoil_spring;

import java.util.function.Function;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import rbasamoyai.createbigcannons.cannons.autocannon.AutocannonBaseBlock;
import rbasamoyai.createbigcannons.index.CBCAutocannonMaterials;

/**
 * Autocannon recoil spring. It knows the assembled barrel state that belongs in front of it for a
 * given facing.
 */
public abstract class AutocannonRecoilSpringBlock extends AutocannonBaseBlock<AutocannonRecoilSpringBlockEntity> {
    public AutocannonRecoilSpringBlock(BlockBehaviour.Properties properties, CBCAutocannonMaterials material,
                                       Function<Direction, BlockState> barrelState) {
        super(properties, material);
    }
}
