/*
 * Supplies GeckoLib with the geometry and texture locations for the CIWS barrel block entity and
 * enlarges its root bone every frame. No animation file is given, so the only per-frame change is
 * the uniform scale applied after the base animation pass.
 */
package com.evnobex.createarms.client.model;

import com.evnobex.createarms.block.CiwsBarrelBlockEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.model.GeoModel;

public class CiwsBarrelModel extends GeoModel<CiwsBarrelBlockEntity> {

    @Override
    public ResourceLocation getModelResource(CiwsBarrelBlockEntity object) {
        return ResourceLocation.fromNamespaceAndPath("createarms", "geo/ciwsbarrel.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(CiwsBarrelBlockEntity object) {
        return ResourceLocation.fromNamespaceAndPath("createarms", "textures/block/ciwsbarrel.png");
    }

    @Override
    public ResourceLocation getAnimationResource(CiwsBarrelBlockEntity animatable) {
        return null;
    }

    @Override
    public void setCustomAnimations(CiwsBarrelBlockEntity animatable, long instanceId,
            AnimationState<CiwsBarrelBlockEntity> animationState) {
        super.setCustomAnimations(animatable, instanceId, animationState);

        // Runs after super so the scale overrides whatever the base pass set. The factor is about
        // four thirds on every axis, and nothing happens if the geometry has no bone called bone.
        GeoBone bone = this.getAnimationProcessor().getBone("bone");
        if (bone != null) {
            bone.setScaleX(1.3333334f);
            bone.setScaleY(1.3333334f);
            bone.setScaleZ(1.3333334f);
        }
    }
}
