// Stand-in for the host class rbasamoyai.createbigcannons.cannon_control.contraption.MountedAutocannonContraption.
package rbasamoyai.createbigcannons.cannon_control.contraption;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The blocks of an assembled cannon, keyed by their position relative to the cannon's anchor, and
 * the live block entities made from their data.
 */
public class MountedAutocannonContraption {
    public final Map<BlockPos, BlockInfo> blocks = new LinkedHashMap<>();
    public final Map<BlockPos, BlockEntity> presentBlockEntities = new LinkedHashMap<>();

    /** One block of the contraption: local position, state and the block entity data it had. */
    public record BlockInfo(BlockPos pos, BlockState state, CompoundTag nbt) {
    }
}
