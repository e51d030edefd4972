// Stand-in for the host class rbasamoyai.createbigcannons.cannon_control.cannon_mount.CannonMountBlock.
package rbasamoyai.createbigcannons.cannon_control.cannon_mount;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import rbasamoyai.createbigcannons.index.CBCBlockEntities;

/**
 * Cannon mount block. A redstone signal next to it assembles the cannon standing on it, and losing
 * the signal puts the cannon back into blocks. Its block entity ticks on the server.
 */
public class CannonMountBlock extends Block implements EntityBlock {
    public CannonMountBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new CannonMountBlockEntity(CBCBlockEntities.CANNON_MOUNT, pos, state);
    }

    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock, BlockPos neighborPos,
                                   boolean movedByPiston) {
        if (level.isClientSide || !(level.getBlockEntity(pos) instanceof CannonMountBlockEntity mount)) return;
        boolean powered = level.hasNeighborSignal(pos);
        boolean assembled = mount.getContraption() != null;
        if (powered != assembled) mount.onRedstoneUpdate(powered, assembled, false, false, 0);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        return level.isClientSide ? null : (lvl, pos, st, be) -> {
            if (be instanceof CannonMountBlockEntity mount) mount.tick();
        };
    }
}
