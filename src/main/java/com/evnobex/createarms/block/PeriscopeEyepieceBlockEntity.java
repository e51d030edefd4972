/*
 * Periscope eyepiece block entity that finds its mast by searching nearby positions and exposes a
 * selected weapon index. getLinkedMast first checks the 19 blocks straight above, then the
 * 11x11x11 cube around the eyepiece, and returns the first mast block entity it meets, or null.
 */
package com.evnobex.createarms.block;

import com.evnobex.createarms.register.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class PeriscopeEyepieceBlockEntity extends BlockEntity {
    /**
     * Defaults to 1 and has only a getter in this class.
     */
    private int selectedWeapon = 1;

    public PeriscopeEyepieceBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlocks.PERISCOPE_EYEPIECE_BE.get(), pos, state);
    }

    public PeriscopeMastBlockEntity getLinkedMast() {
        // Null until the entity is attached to a level.
        if (level == null) return null;
        
        // Scan up to 19 blocks upward
        for (int y = 1; y < 20; y++) {
            BlockPos checkPos = worldPosition.above(y);
            BlockEntity be = level.getBlockEntity(checkPos);
            if (be instanceof PeriscopeMastBlockEntity mast) {
                return mast;
            }
        }
        
        // Scan a 5-block radius around
        for (int x = -5; x <= 5; x++) {
            for (int y = -5; y <= 5; y++) {
                for (int z = -5; z <= 5; z++) {
                    BlockPos checkPos = worldPosition.offset(x, y, z);
                    BlockEntity be = level.getBlockEntity(checkPos);
                    if (be instanceof PeriscopeMastBlockEntity mast) {
                        return mast;
                    }
                }
            }
        }
        
        return null;
    }

    public int getSelectedWeapon() {
        return selectedWeapon;
    }
}
