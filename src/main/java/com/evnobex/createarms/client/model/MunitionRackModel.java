package com.evnobex.createarms.client.model;

import com.evnobex.createarms.block.MunitionRackBlockEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/**
 * GeckoLib model for the plain munition rack, generic so MunitionRackRenderer can hand it to any
 * rack type. Geometry and texture are fixed files named after the block id "munition_rack".
 */
public class MunitionRackModel<T extends MunitionRackBlockEntity> extends GeoModel<T> {
    @Override
    public ResourceLocation getModelResource(T object) {
        return ResourceLocation.fromNamespaceAndPath("createarms", "geo/munition_rack.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(T object) {
        return ResourceLocation.fromNamespaceAndPath("createarms", "textures/block/munition_rack.png");
    }

    @Override
    public ResourceLocation getAnimationResource(T animatable) {
        // Returns null, so this model names no animation file.
        return null;
    }
}
