/*
 * Renders the GBU-39 rack block entity by handing its model to the shared munition rack renderer;
 * this class adds no behaviour of its own.
 */
package com.evnobex.createarms.client.renderer;

import com.evnobex.createarms.block.Gbu39RackBlockEntity;
import com.evnobex.createarms.client.model.Gbu39RackModel;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

public class Gbu39RackRenderer extends MunitionRackRenderer<Gbu39RackBlockEntity> {
    public Gbu39RackRenderer(BlockEntityRendererProvider.Context context) {
        super(context, new Gbu39RackModel());
    }
}
