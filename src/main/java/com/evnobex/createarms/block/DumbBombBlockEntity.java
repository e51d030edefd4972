/*
 * Ship missile block entity whose only behaviour here is a fixed property set: low speed,
 * extremely low turn rate, high-yield warhead, no guidance, a free-fall launch and a final value
 * of 6.0. Everything else comes from AbstractShipMissileBlockEntity.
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

public class DumbBombBlockEntity extends AbstractShipMissileBlockEntity {

    public DumbBombBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlocks.DUMB_BOMB_BLOCK_BE.get(), pos, state);
    }

    @Override
    public MissileProperties getMissileProperties() {
        // Dumb bombs have no guidance and are launched in free fall
        return new MissileProperties(
                MissileSpeed.LOW, 
                MissileTurnRate.EXTREMELY_LOW, 
                WarheadType.HIGH_YIELD, 
                GuidanceType.NONE, 
                LaunchType.FREE_FALL,
                6.0f
        );
    }
}
