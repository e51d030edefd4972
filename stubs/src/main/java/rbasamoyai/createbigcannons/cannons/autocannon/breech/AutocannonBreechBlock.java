// Stand-in for the host class rbasamoyai.createbigcannons.cannons.autocannon.breech.AutocannonBreechBlock.
package rbasamoyai.createbigcannons.cannons.autocannon.breech;

import net.minecraft.world.level.block.state.BlockBehaviour;

import rbasamoyai.createbigcannons.cannons.autocannon.AutocannonBaseBlock;
import rbasamoyai.createbigcannons.index.CBCAutocannonMaterials;

/**
 * Autocannon breech: the part that holds the magazine and fires.
 */
public abstract class AutocannonBreechBlock extends AutocannonBaseBlock<AbstractAutocannonBreechBlockEntity> {
    public AutocannonBreechBlock(BlockBehaviour.Properties properties, CBCAutocannonMaterials material) {
        super(properties, material);
    }
}
