/*
 * Renders the JASSM block entity with the shared ship-missile renderer, supplying only its own
 * model.
 */
package com.evnobex.createarms.client.renderer;

import com.evnobex.createarms.block.JassmBlockEntity;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

public class JassmRenderer extends AbstractShipMissileRenderer<JassmBlockEntity> {
    public JassmRenderer(BlockEntityRendererProvider.Context context) {
        super(context, new JassmModel());
    }
}
