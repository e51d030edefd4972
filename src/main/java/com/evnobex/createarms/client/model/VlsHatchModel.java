/*
 * Gives GeckoLib the fixed geometry, texture and animation paths for the VLS hatch block entity.
 * Each getter ignores its argument, so every hatch draws from the same vlshatch files. This model
 * adds no bone code of its own beyond naming vlshatch.animation.json.
 */
package com.evnobex.createarms.client.model;

import com.evnobex.createarms.block.VlsHatchBlockEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class VlsHatchModel extends GeoModel<VlsHatchBlockEntity> {
    @Override
    public ResourceLocation getModelResource(VlsHatchBlockEntity animatable) {
        return ResourceLocation.fromNamespaceAndPath("createarms", "geo/vlshatch.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(VlsHatchBlockEntity animatable) {
        return ResourceLocation.fromNamespaceAndPath("createarms", "textures/block/vlshatch.png");
    }

    @Override
    public ResourceLocation getAnimationResource(VlsHatchBlockEntity animatable) {
        return ResourceLocation.fromNamespaceAndPath("createarms", "animations/vlshatch.animation.json");
    }
}
