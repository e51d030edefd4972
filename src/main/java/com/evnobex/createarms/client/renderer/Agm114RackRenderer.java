/*
 * Binds Agm114RackBlockEntity to MunitionRackRenderer with a new Agm114RackModel; all placement
 * and drawing come from that base class.
 */
package com.evnobex.createarms.client.renderer;

import com.evnobex.createarms.block.Agm114RackBlockEntity;
import com.evnobex.createarms.client.model.Agm114RackModel;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

public class Agm114RackRenderer extends MunitionRackRenderer<Agm114RackBlockEntity> {
    public Agm114RackRenderer(BlockEntityRendererProvider.Context context) {
        super(context, new Agm114RackModel());
    }
}
