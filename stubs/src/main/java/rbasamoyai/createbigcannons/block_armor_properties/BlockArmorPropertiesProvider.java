// Stand-in for the host class rbasamoyai.createbigcannons.block_armor_properties.BlockArmorPropertiesProvider.
package rbasamoyai.createbigcannons.block_armor_properties;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Armour values of a block against projectiles: hardness is what it costs a shell to go through,
 * toughness is the least a shell must carry to go through at all.
 */
public interface BlockArmorPropertiesProvider {
    double hardness(Level level, BlockState state, BlockPos pos, boolean recurse);

    double toughness(Level level, BlockState state, BlockPos pos, boolean recurse);
}
