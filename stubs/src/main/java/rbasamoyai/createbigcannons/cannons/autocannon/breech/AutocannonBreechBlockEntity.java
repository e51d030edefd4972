// Stand-in for the host class rbasamoyai.createbigcannons.cannons.autocannon.breech.AutocannonBreechBlockEntity.
package rbasamoyai.createbigcannons.cannons.autocannon.breech;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Breech fed from an ammo container magazine.
 */
public class AutocannonBreechBlockEntity extends AbstractAutocannonBreechBlockEntity {
    public AutocannonBreechBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }
}
