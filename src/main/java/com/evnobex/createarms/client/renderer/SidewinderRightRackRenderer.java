/*
 * Renders right-hand sidewinder rack block entities by passing the renderer context and a
 * SidewinderRightRackModel to MunitionRackRenderer, with no further overrides.
 */
package com.evnobex.createarms.client.renderer;

import com.evnobex.createarms.block.SidewinderRightRackBlockEntity;
import com.evnobex.createarms.client.model.SidewinderRightRackModel;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

public class SidewinderRightRackRenderer extends MunitionRackRenderer<SidewinderRightRackBlockEntity> {
    public SidewinderRightRackRenderer(BlockEntityRendererProvider.Context context) {
        super(context, new SidewinderRightRackModel());
    }
}
