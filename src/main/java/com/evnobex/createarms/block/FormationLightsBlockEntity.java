/*
 * Light block entity registered as FORMATION_LIGHTS_BE; all behaviour comes from
 * AbstractLightBlockEntity.
 */
package com.evnobex.createarms.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class FormationLightsBlockEntity extends AbstractLightBlockEntity {

    public FormationLightsBlockEntity(BlockPos pos, BlockState state) {
        super(com.evnobex.createarms.register.ModBlocks.FORMATION_LIGHTS_BE.get(), pos, state);
    }
}
