/*
 * Binds Agm114FourRackBlockEntity to MunitionRackRenderer with a new Agm114FourRackModel; all
 * placement and drawing come from that base class.
 */
package com.evnobex.createarms.client.renderer;

import com.evnobex.createarms.block.Agm114FourRackBlockEntity;
import com.evnobex.createarms.client.model.Agm114FourRackModel;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

public class Agm114FourRackRenderer extends MunitionRackRenderer<Agm114FourRackBlockEntity> {
    public Agm114FourRackRenderer(BlockEntityRendererProvider.Context context) {
        super(context, new Agm114FourRackModel());
    }
}
