/*
 * Gives every AntiCollisionBeaconBlockEntity one fixed geometry and texture and names no animation
 * file; nothing here varies with the entity.
 */
package com.evnobex.createarms.client.model;

import com.evnobex.createarms.block.AntiCollisionBeaconBlockEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/**
 * GeckoLib model for AntiCollisionBeaconBlockEntity.
 * Geometry and texture are fixed files named after the block id "anti_collision_beacon".
 */
public class AntiCollisionBeaconModel extends GeoModel<AntiCollisionBeaconBlockEntity> {
    /**
     * The entity is unused; every beacon resolves to
     * createarms:geo/anti_collision_beacon.geo.json, and the underscores must match the asset
     * name.
     */
    @Override
    public ResourceLocation getModelResource(AntiCollisionBeaconBlockEntity object) {
        return ResourceLocation.fromNamespaceAndPath("createarms", "geo/anti_collision_beacon.geo.json");
    }

    /**
     * Same stem as the geometry, looked up under textures/block.
     */
    @Override
    public ResourceLocation getTextureResource(AntiCollisionBeaconBlockEntity object) {
        return ResourceLocation.fromNamespaceAndPath("createarms", "textures/block/anti_collision_beacon.png");
    }

    /**
     * No animation resource is named, whatever the entity.
     */
    @Override
    public ResourceLocation getAnimationResource(AntiCollisionBeaconBlockEntity animatable) {
        return null;
    }
}
