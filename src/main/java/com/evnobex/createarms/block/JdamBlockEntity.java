/*
 * Gives the ship-missile base class a free-fall profile with low speed, extremely low turn rate, a
 * high-yield warhead and sniper-pod guidance, passing 6.0f through the shorter six-argument
 * MissileProperties constructor instead of the eight-argument form.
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

public class JdamBlockEntity extends AbstractShipMissileBlockEntity {
    public JdamBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlocks.JDAM_BLOCK_BE.get(), pos, state);
    }
    @Override
    public MissileProperties getMissileProperties() {
        return new MissileProperties(
            MissileSpeed.LOW, MissileTurnRate.EXTREMELY_LOW, WarheadType.HIGH_YIELD,
            GuidanceType.SNIPER_POD, LaunchType.FREE_FALL, 6.0f
        );
    }
}
