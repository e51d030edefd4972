/*
 * Renders the recoil spring block entity through GeckoLib with its own model, forcing an entity
 * cutout render type instead of the inherited default.
 */
package com.evnobex.createarms.client.renderer;

import com.evnobex.createarms.block.CiwsRecoilSpringBlockEntity;
import com.evnobex.createarms.client.model.CiwsRecoilSpringModel;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.renderer.GeoBlockRenderer;

/**
 * Custom renderer for CIWS Recoil Spring
 */
public class CiwsRecoilSpringRenderer extends GeoBlockRenderer<CiwsRecoilSpringBlockEntity> {

    public CiwsRecoilSpringRenderer(BlockEntityRendererProvider.Context context) {
        // The context parameter is unused; the renderer builds and keeps its own model instance.
        super(new CiwsRecoilSpringModel());
    }

    @Override
    public RenderType getRenderType(CiwsRecoilSpringBlockEntity animatable, ResourceLocation texture, MultiBufferSource bufferSource,
                                    float partialTick) {
        // Alpha-tested cutout keeps fully transparent texels out of the image without blended,
        // order-dependent drawing.
        return RenderType.entityCutout(texture);
    }
}
