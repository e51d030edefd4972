/*
 * Binds Aim120RackBlockEntity to MunitionRackRenderer with a new Aim120RackModel; all placement
 * and drawing come from that base class.
 */
package com.evnobex.createarms.client.renderer;

import com.evnobex.createarms.block.Aim120RackBlockEntity;
import com.evnobex.createarms.client.model.Aim120RackModel;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

public class Aim120RackRenderer extends MunitionRackRenderer<Aim120RackBlockEntity> {
    public Aim120RackRenderer(BlockEntityRendererProvider.Context context) {
        super(context, new Aim120RackModel());
    }
}
