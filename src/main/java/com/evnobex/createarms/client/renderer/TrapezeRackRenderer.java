package com.evnobex.createarms.client.renderer;

import com.evnobex.createarms.block.TrapezeRackBlockEntity;
import com.evnobex.createarms.client.model.TrapezeRackModel;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

/**
 * Only supplies the trapeze model to the shared rack renderer.
 */
public class TrapezeRackRenderer extends MunitionRackRenderer<TrapezeRackBlockEntity> {
    public TrapezeRackRenderer(BlockEntityRendererProvider.Context context) {
        super(context, new TrapezeRackModel());
    }
}
