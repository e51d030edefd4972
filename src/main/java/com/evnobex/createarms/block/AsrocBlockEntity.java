/*
 * Block entity for the ASROC anti-submarine rocket. It gives AbstractShipMissileBlockEntity low
 * speed, extremely low turn rate, a high-yield warhead, radar guidance and lofted launch.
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
 * ASROC 反潜火箭方块实体
 */
public class AsrocBlockEntity extends AbstractShipMissileBlockEntity {

    public AsrocBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlocks.ASROC_BLOCK_BE.get(), pos, state);
    }

    /**
     * This is the only missile profile here that uses LaunchType.LOFTED instead of DIRECT_FIRE.
     * Its trailing 32.0f is the largest final argument of the three missile blocks.
     */
    @Override
    public MissileProperties getMissileProperties() {
        return new MissileProperties(
            MissileSpeed.LOW,
            MissileTurnRate.EXTREMELY_LOW,
            WarheadType.HIGH_YIELD,
            GuidanceType.RADAR,
            LaunchType.LOFTED,
            32.0f
        );
    }
}
