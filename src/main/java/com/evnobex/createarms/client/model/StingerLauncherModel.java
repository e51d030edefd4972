/*
 * Points GeckoLib at the FIM-92 geometry and texture for the Stinger launcher block entity. The
 * geometry file name uses an underscore where the texture name uses a hyphen, so each path must
 * match its asset exactly. No animation file is supplied.
 */
package com.evnobex.createarms.client.model;

import com.evnobex.createarms.block.StingerLauncherBlockEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class StingerLauncherModel extends GeoModel<StingerLauncherBlockEntity> {
    @Override
    public ResourceLocation getModelResource(StingerLauncherBlockEntity object) {
        return ResourceLocation.fromNamespaceAndPath("createarms", "geo/fim_92.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(StingerLauncherBlockEntity object) {
        return ResourceLocation.fromNamespaceAndPath("createarms", "textures/block/fim-92.png");
    }

    @Override
    public ResourceLocation getAnimationResource(StingerLauncherBlockEntity animatable) {
        return null;
    }
}
