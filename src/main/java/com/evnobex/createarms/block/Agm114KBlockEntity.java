/*
 * Supplies a fixed missile profile for this block: medium speed, medium turn rate, a penetrator
 * warhead, sniper-pod guidance, pop-up launch and a final value of 32.0f. The profile is identical
 * to the L variant except for its guidance type.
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
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class Agm114KBlockEntity extends AbstractShipMissileBlockEntity {
    
    public Agm114KBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlocks.AGM114K_BLOCK_BE.get(), pos, state);
    }
    
    @Override
    public MissileProperties getMissileProperties() {
        // A new MissileProperties is built on every call, and its values never depend on the
        // entity's state.
        return new MissileProperties(
            MissileSpeed.MEDIUM,
            MissileTurnRate.MEDIUM,
            WarheadType.PENETRATOR,
            GuidanceType.SNIPER_POD,
            LaunchType.POP_UP,
            32.0f
        );
    }
}
