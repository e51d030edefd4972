/*
 * Block entity for the R77m block, bound to the R77M_BLOCK_BE type, that reports a fixed missile
 * profile through getMissileProperties.
 */
package com.evnobex.createarms.block;

import com.evnobex.createarms.missile.GuidanceType;
import com.evnobex.createarms.missile.LaunchType;
import com.evnobex.createarms.missile.MissileProperties;
import com.evnobex.createarms.missile.MissileSpeed;
import com.evnobex.createarms.missile.MissileTurnRate;
import com.evnobex.createarms.missile.WarheadType;
import com.evnobex.createarms.register.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class R77mBlockEntity extends AbstractShipMissileBlockEntity {

    public R77mBlockEntity(BlockPos pos, BlockState blockState) {
        super(ModBlocks.R77M_BLOCK_BE.get(), pos, blockState);
    }

    @Override
    public MissileProperties getMissileProperties() {
        // Compared with the R73 profile, the turn rate is medium instead of high, guidance is
        // RADAR instead of IR, and the last value is 4.0 instead of 3.0. A new object is returned
        // on each call.
        return new MissileProperties(
                MissileSpeed.HIGH,
                MissileTurnRate.MEDIUM,
                WarheadType.LOW_YIELD,
                GuidanceType.RADAR,
                LaunchType.DIRECT_FIRE,
                4.0f
        );
    }
}
