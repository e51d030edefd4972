/*
 * Draws the barrel block entity with GeckoLib using a barrel model, and replaces the default
 * render type with an entity cutout of whatever texture the model supplies.
 */
package com.evnobex.createarms.client.renderer;

import com.evnobex.createarms.block.CiwsBarrelBlockEntity;
import com.evnobex.createarms.client.model.CiwsBarrelModel;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.renderer.GeoBlockRenderer;

/**
 * Custom renderer for CIWS Barrel that forces Cutout render type
 */
public class CiwsBarrelRenderer extends GeoBlockRenderer<CiwsBarrelBlockEntity> {

    public CiwsBarrelRenderer(BlockEntityRendererProvider.Context context) {
        // The provider context is ignored; each renderer owns one model instance, which GeckoLib
        // uses for geometry, texture and animation lookups.
        super(new CiwsBarrelModel());
    }

    @Override
    public RenderType getRenderType(CiwsBarrelBlockEntity animatable, ResourceLocation texture, MultiBufferSource bufferSource,
                                    float partialTick) {
        // Cutout discards texels below the alpha threshold instead of blending them, so
        // transparent gaps need no depth sorting.
        return RenderType.entityCutout(texture);
    }
}
