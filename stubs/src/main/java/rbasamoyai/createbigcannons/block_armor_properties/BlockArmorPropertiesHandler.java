// Stand-in for the host class rbasamoyai.createbigcannons.block_armor_properties.BlockArmorPropertiesHandler.
package rbasamoyai.createbigcannons.block_armor_properties;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Armour values per block: hardness and toughness both equal to the block's destroy speed at that
 * place (no data files give blocks their own).
 */
public final class BlockArmorPropertiesHandler {
    private static final BlockArmorPropertiesProvider DEFAULT = new BlockArmorPropertiesProvider() {
        @Override
        public double hardness(Level level, BlockState state, BlockPos pos, boolean recurse) {
            return state.getDestroySpeed(level, pos);
        }

        @Override
        public double toughness(Level level, BlockState state, BlockPos pos, boolean recurse) {
            return state.getDestroySpeed(level, pos);
        }
    };

    private BlockArmorPropertiesHandler() {
    }

    public static BlockArmorPropertiesProvider getProperties(BlockState state) {
        return DEFAULT;
    }
}
