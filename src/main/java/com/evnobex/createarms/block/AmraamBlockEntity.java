/*
 * Block entity for the AMRAAM ship missile, registered under AMRAAM_BLOCK_BE. It gives
 * AbstractShipMissileBlockEntity high speed, medium turn rate, a low-yield warhead, radar guidance
 * and direct-fire launch.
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

/**
 * AIM-120 先进中距空空导弹 (AMRAAM) 方块实体
 */
public class AmraamBlockEntity extends AbstractShipMissileBlockEntity {

    public AmraamBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlocks.AMRAAM_BLOCK_BE.get(), pos, state);
    }

    /**
     * Builds a new MissileProperties on every call. It matches the AIM-9 profile except for the
     * MEDIUM turn rate, the RADAR guidance and the trailing 4.0f in place of 3.0f.
     */
    @Override
    public MissileProperties getMissileProperties() {
        return new MissileProperties(
            MissileSpeed.HIGH,           // 高速
            MissileTurnRate.MEDIUM,      // 中机动
            WarheadType.LOW_YIELD,       // 小威力
            GuidanceType.RADAR,          // 雷达导引
            LaunchType.DIRECT_FIRE,      // 直瞄
            4.0f
        );
    }
}
