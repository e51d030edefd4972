/*
 * Points GeckoLib at the CIWS recoil spring's geometry and texture and declares no animation file.
 * Once the base animation pass has finished, it scales the model's bone up by about four thirds
 * every frame.
 */
package com.evnobex.createarms.client.model;

import com.evnobex.createarms.block.CiwsRecoilSpringBlockEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.model.GeoModel;

public class CiwsRecoilSpringModel extends GeoModel<CiwsRecoilSpringBlockEntity> {

    @Override
    public ResourceLocation getModelResource(CiwsRecoilSpringBlockEntity object) {
        return ResourceLocation.fromNamespaceAndPath("createarms", "geo/ciwsrecoilspring.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(CiwsRecoilSpringBlockEntity object) {
        return ResourceLocation.fromNamespaceAndPath("createarms", "textures/block/ciwsrecoilspring.png");
    }

    @Override
    public ResourceLocation getAnimationResource(CiwsRecoilSpringBlockEntity animatable) {
        // Returning null here declares no animation resource, which leaves setCustomAnimations as
        // the only place the bone is changed.
        return null;
    }

    @Override
    public void setCustomAnimations(CiwsRecoilSpringBlockEntity animatable, long instanceId,
            AnimationState<CiwsRecoilSpringBlockEntity> animationState) {
        super.setCustomAnimations(animatable, instanceId, animationState);

        // The same factor on each axis enlarges the shape without distorting it, and nothing
        // happens if the geometry lacks a bone named bone.
        GeoBone bone = this.getAnimationProcessor().getBone("bone");
        if (bone != null) {
            bone.setScaleX(1.3333334f);
            bone.setScaleY(1.3333334f);
            bone.setScaleZ(1.3333334f);
        }
    }
}
