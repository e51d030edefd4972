/*
 * Gives every DualRackBlockEntity one fixed geometry and texture and names no animation file.
 */
package com.evnobex.createarms.client.model;

import com.evnobex.createarms.block.DualRackBlockEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/**
 * GeckoLib model for DualRackBlockEntity.
 * Geometry and texture are fixed files named after the block id "dualrack".
 */
public class DualRackModel extends GeoModel<DualRackBlockEntity> {
    /**
     * Ignores the entity; every dual rack resolves to createarms:geo/dualrack.geo.json, so
     * renaming that asset breaks the lookup.
     */
    @Override
    public ResourceLocation getModelResource(DualRackBlockEntity object) {
        return ResourceLocation.fromNamespaceAndPath("createarms", "geo/dualrack.geo.json");
    }

    /**
     * Same dualrack stem, resolved under textures/block.
     */
    @Override
    public ResourceLocation getTextureResource(DualRackBlockEntity object) {
        return ResourceLocation.fromNamespaceAndPath("createarms", "textures/block/dualrack.png");
    }

    /**
     * No animation file is named, whatever the entity.
     */
    @Override
    public ResourceLocation getAnimationResource(DualRackBlockEntity animatable) {
        return null;
    }
}
