/*
 * Chooses the GeckoLib geometry and texture for a sniper pod, switching to the sniperpod2 files
 * for a SniperPod2BlockEntity. Each frame, setCustomAnimations reads the block's facing and
 * counter-rotates the root bone by it. It then aims the camera bone with the entity's yaw, taken
 * relative to that facing, and its pitch. Two alternative names are tried for both the root bone
 * and the camera bone.
 */
package com.evnobex.createarms.client.model;

import com.evnobex.createarms.block.SniperPodBlockEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class SniperPodModel extends GeoModel<SniperPodBlockEntity> {
    @Override
    public ResourceLocation getModelResource(SniperPodBlockEntity object) {
        // Only SniperPod2BlockEntity instances get the sniperpod2 geometry; every other pod falls
        // through to the default file below.
        if (object instanceof com.evnobex.createarms.block.SniperPod2BlockEntity) {
            return ResourceLocation.fromNamespaceAndPath("createarms", "geo/sniperpod2.geo.json");
        }
        return ResourceLocation.fromNamespaceAndPath("createarms", "geo/an_aaq33_sniper_pod.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(SniperPodBlockEntity object) {
        if (object instanceof com.evnobex.createarms.block.SniperPod2BlockEntity) {
            return ResourceLocation.fromNamespaceAndPath("createarms", "textures/block/sniperpod2.png");
        }
        return ResourceLocation.fromNamespaceAndPath("createarms", "textures/block/targetingpod.png");
    }

    @Override
    public ResourceLocation getAnimationResource(SniperPodBlockEntity animatable) {
        return null;
    }

    @Override
    public void setCustomAnimations(SniperPodBlockEntity animatable, long instanceId, software.bernie.geckolib.animation.AnimationState<SniperPodBlockEntity> animationState) {
        super.setCustomAnimations(animatable, instanceId, animationState);
        
        // Yaw stays 0 when the state has neither facing property, and HORIZONTAL_FACING is tried
        // before FACING. toYRot gives 0 for south, 90 for west, 180 for north and 270 for east.
        float blockFacingYaw = 0;
        net.minecraft.world.level.block.state.BlockState state = animatable.getBlockState();
        if (state.hasProperty(net.minecraft.world.level.block.state.properties.BlockStateProperties.HORIZONTAL_FACING)) {
            blockFacingYaw = state.getValue(net.minecraft.world.level.block.state.properties.BlockStateProperties.HORIZONTAL_FACING).toYRot();
        } else if (state.hasProperty(net.minecraft.world.level.block.state.properties.BlockStateProperties.FACING)) {
            blockFacingYaw = state.getValue(net.minecraft.world.level.block.state.properties.BlockStateProperties.FACING).toYRot();
        }

        // Root bone is looked up as "zenntai", falling back to "zentai"
        software.bernie.geckolib.cache.object.GeoBone zenntai = this.getAnimationProcessor().getBone("zenntai");
        if (zenntai == null) {
            zenntai = this.getAnimationProcessor().getBone("zentai");
        }
        // The facing yaw is negated and converted to radians. A block facing west (90) therefore
        // sets rotY to about -1.571; if neither root name exists, nothing is rotated.
        if (zenntai != null) {
            zenntai.setRotY((float)Math.toRadians(-blockFacingYaw));
        }

        software.bernie.geckolib.cache.object.GeoBone camera = this.getAnimationProcessor().getBone("camera");
        // isCam records that the fallback name matched, because the two camera rigs are driven on
        // different axes below.
        boolean isCam = false;
        if (camera == null) {
            camera = this.getAnimationProcessor().getBone("cam");
            if (camera != null) isCam = true;
        }
        
        // Example: a block facing west (90) with getYaw() of 120 gives localYaw 30, so the camera
        // bone gets about -0.524 radians. Nothing is set when neither camera name exists.
        if (camera != null) {
            // The 'zenntai' bone is already rotated by blockFacingYaw. 
            float localYaw = animatable.getYaw() - blockFacingYaw;
            
            if (isCam) {
                // For the "cam" bone only the local Z axis is rotated.
                camera.setRotX(0);
                camera.setRotY(0);
                camera.setRotZ((float)Math.toRadians(-localYaw));
            } else {
                // For the "camera" bone, rotate Y (yaw) and X (pitch) locally.
                camera.setRotY((float)Math.toRadians(-localYaw));
                // Pitch is applied without negation; the cam rig receives no pitch at all.
                camera.setRotX((float)Math.toRadians(animatable.getPitch()));
            }
        }
    }
}
