/*
 * Ship missile block entity whose only change from the base class is a fixed MissileProperties set
 * it returns.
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

public class PatriotBlockEntity extends AbstractShipMissileBlockEntity {
    /**
     * Built once when the class loads and shared by every PatriotBlockEntity; getMissileProperties
     * returns this same instance each call.
     */
    private static final MissileProperties PROPERTIES = new MissileProperties(
            MissileSpeed.HIGH,    
            MissileTurnRate.EXTREME,
            WarheadType.MEDIUM_YIELD,
            GuidanceType.RADAR,           // Radar-guided
            LaunchType.DROP_AND_FIRE,
            16.0f
    );

    public PatriotBlockEntity(BlockPos pos, BlockState blockState) {
        super(ModBlocks.PATRIOT_BLOCK_BE.get(), pos, blockState);
    }

    @Override
    public MissileProperties getMissileProperties() {
        return PROPERTIES;
    }
}
