package com.evnobex.createarms.client.renderer;

import com.evnobex.createarms.block.StingerLauncherBlockEntity;
import com.evnobex.createarms.client.model.StingerLauncherModel;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

/**
 * Only supplies the Stinger model to the shared rack renderer.
 */
public class StingerLauncherRenderer extends MunitionRackRenderer<StingerLauncherBlockEntity> {
    public StingerLauncherRenderer(BlockEntityRendererProvider.Context context) {
        super(context, new StingerLauncherModel());
    }
}
