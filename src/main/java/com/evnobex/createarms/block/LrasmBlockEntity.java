/*
 * Gives the ship-missile base class a drop-and-fire profile with medium speed, low turn rate, a
 * high-yield radar-guided warhead and the same trailing 48.0f, 1800 and false arguments as the
 * JASSM profile; only the launch type and the registered block entity type differ.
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

public class LrasmBlockEntity extends AbstractShipMissileBlockEntity {
    public LrasmBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlocks.LRASM_BLOCK_BE.get(), pos, state);
    }
    @Override
    public MissileProperties getMissileProperties() {
        return new MissileProperties(
            MissileSpeed.MEDIUM, MissileTurnRate.LOW, WarheadType.HIGH_YIELD,
            GuidanceType.RADAR, LaunchType.DROP_AND_FIRE, 48.0f, 1800, false
        );
    }
}
