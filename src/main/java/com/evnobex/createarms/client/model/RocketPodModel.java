/*
 * Maps the rocket pod to its geometry and texture in the "createarms" namespace for GeckoLib; the
 * argument is ignored, so the same two files serve every pod, and no animation is supplied.
 */
package com.evnobex.createarms.client.model;

import com.evnobex.createarms.block.RocketPodBlockEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/**
 * GeckoLib model for RocketPodBlockEntity.
 * Geometry and texture are fixed files named after the block id "rocket_pod".
 */
public class RocketPodModel extends GeoModel<RocketPodBlockEntity> {
    @Override
    public ResourceLocation getModelResource(RocketPodBlockEntity object) {
        return ResourceLocation.fromNamespaceAndPath("createarms", "geo/rocket_pod.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(RocketPodBlockEntity object) {
        return ResourceLocation.fromNamespaceAndPath("createarms", "textures/block/rocket_pod.png");
    }

    @Override
    public ResourceLocation getAnimationResource(RocketPodBlockEntity animatable) {
        // Null here means the rocket pod has no animation file.
        return null;
    }
}
