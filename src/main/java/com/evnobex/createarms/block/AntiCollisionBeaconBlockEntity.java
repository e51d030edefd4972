/*
 * Anti-collision beacon block entity. It adds nothing to AbstractLightBlockEntity beyond binding
 * it to the ANTI_COLLISION_BEACON_BE type registered in ModBlocks.
 */
package com.evnobex.createarms.block;

import com.evnobex.createarms.register.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * 防撞灯方块实体
 */
public class AntiCollisionBeaconBlockEntity extends AbstractLightBlockEntity {
    public AntiCollisionBeaconBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlocks.ANTI_COLLISION_BEACON_BE.get(), pos, state);
    }
}
