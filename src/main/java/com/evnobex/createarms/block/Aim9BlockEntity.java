/*
 * Block entity for the AIM-9 ship missile. It registers under AIM9_BLOCK_BE and gives
 * AbstractShipMissileBlockEntity a fixed profile: high speed, high turn rate, low-yield warhead,
 * IR guidance and direct-fire launch.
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
 * AIM-9 响尾蛇导弹方块实体
 */
public class Aim9BlockEntity extends AbstractShipMissileBlockEntity {

    public Aim9BlockEntity(BlockPos pos, BlockState state) {
        super(ModBlocks.AIM9_BLOCK_BE.get(), pos, state);
    }

    /**
     * Builds a new MissileProperties on every call. Compared with the AMRAAM block, only the HIGH
     * turn rate, the IR guidance and the trailing 3.0f differ.
     */
    @Override
    public MissileProperties getMissileProperties() {
        return new MissileProperties(
            MissileSpeed.HIGH,           // 高速
            MissileTurnRate.HIGH,        // 高机动
            WarheadType.LOW_YIELD,       // 低爆
            GuidanceType.IR,             // 红外导引
            LaunchType.DIRECT_FIRE,      // 直瞄
            3.0f
        );
    }
}
