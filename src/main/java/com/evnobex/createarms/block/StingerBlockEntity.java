/*
 * A ship missile block entity that hands its flight profile to the shared
 * AbstractShipMissileBlockEntity logic through getMissileProperties.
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

public class StingerBlockEntity extends AbstractShipMissileBlockEntity {

    public StingerBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlocks.STINGER_BLOCK_BE.get(), pos, state);
    }

    @Override
    public MissileProperties getMissileProperties() {
        // A new properties object is built on each call: high speed, high turn rate, a low-yield
        // warhead, IR guidance and a direct-fire launch. What the trailing 20f means is set by
        // MissileProperties.
        return new MissileProperties(
                MissileSpeed.HIGH,
                MissileTurnRate.HIGH,
                WarheadType.LOW_YIELD,
                GuidanceType.IR,
                LaunchType.DIRECT_FIRE,
                20f
        );
    }
}
