/*
 * Block entity for the R73 ship-missile block. It passes its registered type to
 * AbstractShipMissileBlockEntity and reports one fixed missile profile.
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

public class R73BlockEntity extends AbstractShipMissileBlockEntity {

    public R73BlockEntity(BlockPos pos, BlockState blockState) {
        super(ModBlocks.R73_BLOCK_BE.get(), pos, blockState);
    }

    @Override
    public MissileProperties getMissileProperties() {
        // A new object is built on every call, with high speed and turn rate, a low-yield warhead,
        // IR guidance, direct-fire launch and a final value of 3.0. The R77m profile gives 4.0 in
        // that slot.
        return new MissileProperties(
                MissileSpeed.HIGH,
                MissileTurnRate.HIGH,
                WarheadType.LOW_YIELD,
                GuidanceType.IR,
                LaunchType.DIRECT_FIRE,
                3.0f
        );
    }
}
