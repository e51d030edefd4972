/*
 * Renders sidewinder rack block entities by passing the renderer context and a SidewinderRackModel
 * to MunitionRackRenderer, adding no behaviour of its own.
 */
package com.evnobex.createarms.client.renderer;

import com.evnobex.createarms.block.SidewinderRackBlockEntity;
import com.evnobex.createarms.client.model.SidewinderRackModel;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

public class SidewinderRackRenderer extends MunitionRackRenderer<SidewinderRackBlockEntity> {
    public SidewinderRackRenderer(BlockEntityRendererProvider.Context context) {
        super(context, new SidewinderRackModel());
    }
}
