/*
 * Supplies the shared ship-missile block entity base with a fixed profile: medium speed, low turn
 * rate, high-yield warhead, radar guidance and a drop-then-pop-up launch, using the eight-argument
 * MissileProperties constructor with 48.0f, 1800 and false.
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

public class JassmBlockEntity extends AbstractShipMissileBlockEntity {
    public JassmBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlocks.SHIP_MISSILE_BE.get(), pos, state);
    }
    @Override
    public MissileProperties getMissileProperties() {
        // A new MissileProperties is built on every call, so callers never share one instance.
        return new MissileProperties(
            MissileSpeed.MEDIUM, MissileTurnRate.LOW, WarheadType.HIGH_YIELD,
            GuidanceType.RADAR, LaunchType.DROP_THEN_POP_UP, 48.0f, 1800, false 
        );
    }
}
