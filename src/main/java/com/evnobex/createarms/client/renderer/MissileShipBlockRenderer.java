package com.evnobex.createarms.client.renderer;

import com.evnobex.createarms.block.AbstractShipMissileBlockEntity;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

/**
 * Ship-missile renderer shared by the missile block types, drawing MissileShipBlockModel (which
 * picks the files by type) through AbstractShipMissileRenderer.
 */
public class MissileShipBlockRenderer<T extends AbstractShipMissileBlockEntity> extends AbstractShipMissileRenderer<T> {
    public MissileShipBlockRenderer(BlockEntityRendererProvider.Context context) {
        super(context, new MissileShipBlockModel<>());
    }
}
