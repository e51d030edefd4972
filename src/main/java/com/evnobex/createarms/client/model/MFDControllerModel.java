/*
 * Points GeckoLib at the MFD controller's geometry and texture under "createarms"; the block
 * entity argument is never read, so every controller shares one look, and the animation getter
 * returns null.
 */
package com.evnobex.createarms.client.model;

import com.evnobex.createarms.block.MFDControllerBlockEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/**
 * GeckoLib model for MFDControllerBlockEntity.
 * Geometry and texture are fixed files named after the block id "mfd_controller".
 */
public class MFDControllerModel extends GeoModel<MFDControllerBlockEntity> {
    @Override
    public ResourceLocation getModelResource(MFDControllerBlockEntity object) {
        return ResourceLocation.fromNamespaceAndPath("createarms", "geo/mfd_controller.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(MFDControllerBlockEntity object) {
        // The texture sits in textures/block, like the other block models here, not in
        // textures/armor like the helmet's.
        return ResourceLocation.fromNamespaceAndPath("createarms", "textures/block/mfd_controller.png");
    }

    @Override
    public ResourceLocation getAnimationResource(MFDControllerBlockEntity animatable) {
        return null;
    }
}
