/*
 * Gives the ship-missile base class a hypersonic, low-turn-rate, high-yield, radar-guided profile
 * launched by drop-then-lofted, passing 60.0f through the six-argument MissileProperties
 * constructor used here without the two trailing arguments.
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

public class KinzhalBlockEntity extends AbstractShipMissileBlockEntity {
    public KinzhalBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlocks.KINZHAL_BE.get(), pos, state);
    }
    @Override
    public MissileProperties getMissileProperties() {
        return new MissileProperties(
            MissileSpeed.HYPERSONIC, MissileTurnRate.LOW, WarheadType.HIGH_YIELD,
            GuidanceType.RADAR, LaunchType.DROP_THEN_LOFTED, 60.0f
        );
    }
}
