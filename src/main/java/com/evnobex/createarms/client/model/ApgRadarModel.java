/*
 * Gives every ApgRadarBlockEntity a constant geometry and texture and names no animation file.
 */
package com.evnobex.createarms.client.model;

import com.evnobex.createarms.block.ApgRadarBlockEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/**
 * GeckoLib model for ApgRadarBlockEntity.
 * Geometry and texture are fixed files named after the block id "new_apg_radar".
 */
public class ApgRadarModel extends GeoModel<ApgRadarBlockEntity> {
    /**
     * The asset stem is new_apg_radar, not the class name, and the entity argument is ignored, so
     * all radars share this geometry.
     */
    @Override
    public ResourceLocation getModelResource(ApgRadarBlockEntity object) {
        return ResourceLocation.fromNamespaceAndPath("createarms", "geo/new_apg_radar.geo.json");
    }

    /**
     * Uses the same new_apg_radar stem under textures/block.
     */
    @Override
    public ResourceLocation getTextureResource(ApgRadarBlockEntity object) {
        return ResourceLocation.fromNamespaceAndPath("createarms", "textures/block/new_apg_radar.png");
    }

    /**
     * Null for every entity, so no animation file is named.
     */
    @Override
    public ResourceLocation getAnimationResource(ApgRadarBlockEntity animatable) {
        return null;
    }
}
