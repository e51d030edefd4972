/*
 * Supplies GeckoLib with fixed geometry, texture and animation paths for the trapeze rack block
 * entity. Unlike the Sidewinder racks, it names an animation file, and its texture is armrack.png
 * rather than a file named after the model.
 */
package com.evnobex.createarms.client.model;

import com.evnobex.createarms.block.TrapezeRackBlockEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class TrapezeRackModel extends GeoModel<TrapezeRackBlockEntity> {

    @Override
    public ResourceLocation getModelResource(TrapezeRackBlockEntity animatable) {
        return ResourceLocation.fromNamespaceAndPath("createarms", "geo/trapezelauncher.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(TrapezeRackBlockEntity animatable) {
        return ResourceLocation.fromNamespaceAndPath("createarms", "textures/block/armrack.png");
    }

    @Override
    public ResourceLocation getAnimationResource(TrapezeRackBlockEntity animatable) {
        return ResourceLocation.fromNamespaceAndPath("createarms", "animations/trapeze.animation.json");
    }
}
