/*
 * Tells GeckoLib where the jamming pod's geometry and texture sit under the "createarms"
 * namespace; each getter ignores its block entity, so every jamming pod draws the same files, and
 * no animation is named.
 */
package com.evnobex.createarms.client.model;

import com.evnobex.createarms.block.JammingPodBlockEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/**
 * GeckoLib model for JammingPodBlockEntity.
 * Geometry and texture are fixed files named after the block id "jamming_pod".
 */
public class JammingPodModel extends GeoModel<JammingPodBlockEntity> {
    @Override
    public ResourceLocation getModelResource(JammingPodBlockEntity object) {
        // The namespace maps this path into the assets folder of "createarms".
        return ResourceLocation.fromNamespaceAndPath("createarms", "geo/jamming_pod.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(JammingPodBlockEntity object) {
        return ResourceLocation.fromNamespaceAndPath("createarms", "textures/block/jamming_pod.png");
    }

    @Override
    public ResourceLocation getAnimationResource(JammingPodBlockEntity animatable) {
        // No animation file is named for this block.
        return null;
    }
}
