// Stand-in for the host class rbasamoyai.createbigcannons.cannons.autocannon.AutocannonBarrelBlock.
package rbasamoyai.createbigcannons.cannons.autocannon;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

import rbasamoyai.createbigcannons.index.CBCAutocannonMaterials;

/**
 * Autocannon barrel; ASSEMBLED marks a barrel that is part of an assembled cannon.
 */
public abstract class AutocannonBarrelBlock extends AutocannonBaseBlock<AutocannonBlockEntity> {
    public static final BooleanProperty ASSEMBLED = BooleanProperty.create("assembled");

    public AutocannonBarrelBlock(BlockBehaviour.Properties properties, CBCAutocannonMaterials material) {
        super(properties, material);
        this.registerDefaultState(this.defaultBlockState().setValue(ASSEMBLED, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        builder.add(ASSEMBLED);
    }
}
