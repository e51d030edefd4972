/*
 * Gives every ChinGunCameraBlockEntity one fixed geometry and texture and names no animation file,
 * independent of the entity's state.
 */
package com.evnobex.createarms.client.model;

import com.evnobex.createarms.block.ChinGunCameraBlockEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/**
 * GeckoLib model for ChinGunCameraBlockEntity.
 * Geometry and texture are fixed files named after the block id "chin_gun_camera".
 */
public class ChinGunCameraModel extends GeoModel<ChinGunCameraBlockEntity> {
    /**
     * Ignores the entity, so each camera block loads createarms:geo/chin_gun_camera.geo.json;
     * renaming the asset would break this lookup.
     */
    @Override
    public ResourceLocation getModelResource(ChinGunCameraBlockEntity object) {
        return ResourceLocation.fromNamespaceAndPath("createarms", "geo/chin_gun_camera.geo.json");
    }

    /**
     * Same chin_gun_camera stem, resolved under textures/block.
     */
    @Override
    public ResourceLocation getTextureResource(ChinGunCameraBlockEntity object) {
        return ResourceLocation.fromNamespaceAndPath("createarms", "textures/block/chin_gun_camera.png");
    }

    /**
     * No animation file is named for any entity.
     */
    @Override
    public ResourceLocation getAnimationResource(ChinGunCameraBlockEntity animatable) {
        return null;
    }
}
