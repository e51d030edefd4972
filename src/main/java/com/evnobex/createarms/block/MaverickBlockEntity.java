/*
 * Gives one missile block type its fixed properties on top of AbstractShipMissileBlockEntity:
 * medium speed and turn rate, a medium-yield warhead, sniper-pod guidance and direct-fire launch,
 * with 32.0 as the last value. Each getMissileProperties call builds a new MissileProperties
 * object.
 */
package com.evnobex.createarms.block;

import com.evnobex.createarms.register.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class MaverickBlockEntity extends AbstractShipMissileBlockEntity {

    public MaverickBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlocks.MAVERICK_BLOCK_BE.get(), pos, state);
    }

    @Override
    public com.evnobex.createarms.missile.MissileProperties getMissileProperties() {
        // AGM-65 Maverick: Guided missile
        return new com.evnobex.createarms.missile.MissileProperties(
            com.evnobex.createarms.missile.MissileSpeed.MEDIUM,
            com.evnobex.createarms.missile.MissileTurnRate.MEDIUM,
            com.evnobex.createarms.missile.WarheadType.MEDIUM_YIELD,
            com.evnobex.createarms.missile.GuidanceType.SNIPER_POD, // Guided by pod
            com.evnobex.createarms.missile.LaunchType.DIRECT_FIRE,
            32.0f
        );
    }
}
