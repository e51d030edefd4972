/*
 * Renders the Kinzhal block entity with the shared ship-missile renderer, supplying only its own
 * model.
 */
package com.evnobex.createarms.client.renderer;

import com.evnobex.createarms.block.KinzhalBlockEntity;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

public class KinzhalRenderer extends AbstractShipMissileRenderer<KinzhalBlockEntity> {
    public KinzhalRenderer(BlockEntityRendererProvider.Context context) {
        super(context, new KinzhalModel());
    }
}
