/*
 * Gives another AbstractShipMissileBlockEntity its fixed properties: medium speed and turn rate, a
 * high-yield warhead, GPS guidance and free-fall launch, with 32.0 as the last value. Its type
 * comes from MK46_BLOCK_BE, and each getMissileProperties call builds a new MissileProperties
 * object.
 */
package com.evnobex.createarms.block;

import com.evnobex.createarms.register.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class Mk46BlockEntity extends AbstractShipMissileBlockEntity {
    public Mk46BlockEntity(BlockPos pos, BlockState state) { 
        super(ModBlocks.MK46_BLOCK_BE.get(), pos, state); 
    }

    @Override
    public com.evnobex.createarms.missile.MissileProperties getMissileProperties() {
        // MK 46: Anti-submarine torpedo
        return new com.evnobex.createarms.missile.MissileProperties(
            com.evnobex.createarms.missile.MissileSpeed.MEDIUM,
            com.evnobex.createarms.missile.MissileTurnRate.MEDIUM,
            com.evnobex.createarms.missile.WarheadType.HIGH_YIELD,
            com.evnobex.createarms.missile.GuidanceType.GPS,
            com.evnobex.createarms.missile.LaunchType.FREE_FALL,
            32.0f
        );
    }
}
