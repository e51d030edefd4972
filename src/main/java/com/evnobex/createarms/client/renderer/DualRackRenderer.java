/*
 * Renders the dual rack block entity by passing its model to the shared munition rack renderer;
 * this class adds no behaviour of its own.
 */
package com.evnobex.createarms.client.renderer;

import com.evnobex.createarms.block.DualRackBlockEntity;
import com.evnobex.createarms.client.model.DualRackModel;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

public class DualRackRenderer extends MunitionRackRenderer<DualRackBlockEntity> {
    public DualRackRenderer(BlockEntityRendererProvider.Context context) {
        super(context, new DualRackModel());
    }
}
