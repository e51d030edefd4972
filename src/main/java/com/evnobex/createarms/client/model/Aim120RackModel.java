/*
 * Gives every Aim120RackBlockEntity one constant geometry and texture pair and names no animation
 * file.
 */
package com.evnobex.createarms.client.model;

import com.evnobex.createarms.block.Aim120RackBlockEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/**
 * GeckoLib model for Aim120RackBlockEntity.
 * Geometry and texture are fixed files named after the block id "aim120rack".
 */
public class Aim120RackModel extends GeoModel<Aim120RackBlockEntity> {
    /**
     * Ignores its argument, so all instances share this one path in the createarms namespace; it
     * has to match the asset file name exactly.
     */
    @Override
    public ResourceLocation getModelResource(Aim120RackBlockEntity object) {
        return ResourceLocation.fromNamespaceAndPath("createarms", "geo/aim120rack.geo.json");
    }

    /**
     * The texture path reuses the geometry's stem under textures/block.
     */
    @Override
    public ResourceLocation getTextureResource(Aim120RackBlockEntity object) {
        return ResourceLocation.fromNamespaceAndPath("createarms", "textures/block/aim120rack.png");
    }

    /**
     * Returns null for any entity, so no animation file is named.
     */
    @Override
    public ResourceLocation getAnimationResource(Aim120RackBlockEntity animatable) {
        return null;
    }
}
