// Stand-in for the host class rbasamoyai.createbigcannons.block_armor_properties.BlockArmorPropertiesHandler.
package rbasamoyai.createbigcannons.block_armor_properties;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Armour values per block. Blocks without their own entry use the default: hardness and toughness
 * both equal to the block's destroy speed at that place.
 */
public final class BlockArmorPropertiesHandler {
    private static final Map<Block, BlockArmorPropertiesProvider> PROPERTIES = new ConcurrentHashMap<>();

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

    /** Gives the block its own armour values (what the data files do for the host). */
    public static void register(Block block, BlockArmorPropertiesProvider properties) {
        PROPERTIES.put(block, properties);
    }

    public static BlockArmorPropertiesProvider getProperties(BlockState state) {
        return PROPERTIES.getOrDefault(state.getBlock(), DEFAULT);
    }
}
