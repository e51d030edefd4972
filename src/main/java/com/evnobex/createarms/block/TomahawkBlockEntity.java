/*
 * A ship missile block entity whose getMissileProperties supplies the profile that
 * AbstractShipMissileBlockEntity uses.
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

public class TomahawkBlockEntity extends AbstractShipMissileBlockEntity {

    public TomahawkBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlocks.TOMAHAWK_BE.get(), pos, state);
    }

    @Override
    public MissileProperties getMissileProperties() {
        // A new properties object on each call: medium speed, high turn rate, a high-yield
        // warhead, GPS guidance and a VLS launch. What the trailing 48f means is set by
        // MissileProperties.
        return new MissileProperties(
                MissileSpeed.MEDIUM,
                MissileTurnRate.HIGH,
                WarheadType.HIGH_YIELD,
                GuidanceType.GPS,
                LaunchType.VLS,
                48f);
    }
}
