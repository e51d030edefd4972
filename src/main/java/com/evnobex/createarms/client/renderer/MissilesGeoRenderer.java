/*
 * Draws guided missile entities with GeckoLib, turning the model toward the flight direction and
 * applying a per-type size and offset before handing off to the base renderer. render interpolates
 * yaw and pitch between the previous and current tick. It looks up a MissileModelConfig by the
 * entity type's registry path to correct for the model's own front axis, then picks scale and
 * offsets from an instanceof chain. Every pose change sits between pushPose and popPose, so none
 * of it leaks into later renders.
 */
package com.evnobex.createarms.client.renderer;

import com.evnobex.createarms.entity.Agm114KEntity;
import com.evnobex.createarms.entity.Agm114LEntity;
import com.evnobex.createarms.entity.Aim9Entity;
import com.evnobex.createarms.entity.AmraamEntity;
import com.evnobex.createarms.entity.Gbu39Entity;
import com.evnobex.createarms.entity.GuidedMissileEntity;
import com.evnobex.createarms.entity.JassmEntity;
import com.evnobex.createarms.entity.JdamEntity;
import com.evnobex.createarms.entity.KinzhalEntity;
import com.evnobex.createarms.entity.LrasmEntity;
import com.evnobex.createarms.entity.MaverickEntity;
import com.evnobex.createarms.entity.Mk46Entity;
import com.evnobex.createarms.entity.R73Entity;
import com.evnobex.createarms.entity.R77mEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class MissilesGeoRenderer<T extends GuidedMissileEntity & GeoEntity> extends GeoEntityRenderer<T> {
    public MissilesGeoRenderer(EntityRendererProvider.Context renderManager) {
        // Each renderer instance gets its own MissilesGeoModel, which supplies the files for
        // whatever entity is drawn.
        super(renderManager, new MissilesGeoModel<>());
    }

    @Override
    public void render(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        poseStack.pushPose();

        // Interpolates between the last-tick and current rotation; for example yRotO 10, getYRot
        // 20 and partialTick 0.5 give 15, which smooths turning between ticks.
        float yRot = Mth.lerp(partialTick, entity.yRotO, entity.getYRot());
        float xRot = Mth.lerp(partialTick, entity.xRotO, entity.getXRot());

        // Only the path of the entity type's registry key is used as the id, so the namespace
        // plays no part in the config lookup.
        String itemId = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()).getPath();
        MissileModelConfig config = MissileModelConfig.getById(itemId);

        // On the first tick (tickCount 0) no rotation is applied, and the model draws in its
        // default orientation for that frame.
        if (entity.tickCount > 0) {
            // Align to flight direction, then compensate for the model's own front axis
            float nativeAngle = RotationEngine.getAngleFromDirection(config.getNativeFront());
            // Order matters: yaw first, then pitch about the already-yawed X axis, and the native
            // front correction last in model space.
            poseStack.mulPose(Axis.YP.rotationDegrees(-yRot));
            poseStack.mulPose(Axis.XP.rotationDegrees(-xRot));
            poseStack.mulPose(Axis.YP.rotationDegrees(nativeAngle));
        }

        // These defaults leave the pose untouched unless a branch below changes them.
        float scale = 1.0f;
        float yOffset = 0;
        float zOffset = 0;

        if (entity instanceof AmraamEntity) {
            // For example, 1.5f * 1.5f gives a scale of 2.25.
            scale = 1.5f * 1.5f;
            yOffset = -1;
        } else if (entity instanceof R77mEntity) {
            scale = 1.125f * 1.5f;
            yOffset = -1;
        } else if (entity instanceof Aim9Entity) {
            scale = 1.25f * 1.5f;
            yOffset = -1;
        } else if (entity instanceof R73Entity) {
            scale = 1.25f * 1.5f;
            yOffset = -1;
        } else if (entity instanceof LrasmEntity) {
            // 2.0f / 1.5f is about 1.3333, the same value written as a literal for JassmEntity and
            // the Agm114 variants.
            scale = (2.0f / 1.5f);
            yOffset = 0;
            zOffset = 2;
        } else if (entity instanceof JassmEntity) {
            scale = 1.3333f;
            yOffset = 0;
            zOffset = 2;
        } else if (entity instanceof KinzhalEntity) {
            scale = 1.6f;
            yOffset = 0;
            zOffset = 0;
        } else if (entity instanceof MaverickEntity) {
            scale = 1.0f;
            yOffset = -0.5f;
        } else if (entity instanceof JdamEntity) {
            scale = 1.0f;
            yOffset = -0.5f;
        }else if (entity instanceof Mk46Entity) {
            scale = 1.0f;
            yOffset = -0.5f;
        }else if (entity instanceof Agm114KEntity || entity instanceof Agm114LEntity) {
            scale = 1.3333f;
            yOffset = -0.5f;
        }else if (entity instanceof Gbu39Entity) {
            scale = (2.0f / 1.5f);
            yOffset = -0.5f;
        }
        // Translation comes after rotation and before scaling, so offsets run along the rotated
        // axes in unscaled units; yOffset -1 moves one full block whatever the scale.
        if (yOffset != 0 || zOffset != 0) {
            poseStack.translate(0, yOffset, zOffset);
        }

        if (scale != 1.0f) {
            poseStack.scale(scale, scale, scale);
        }

        // Yaw is passed as 0 because the rotation is already on the pose stack, and passing
        // entityYaw would apply it again.
        super.render(entity, 0, partialTick, poseStack, bufferSource, packedLight);

        poseStack.popPose();
    }

    @Override
    public RenderType getRenderType(T animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
        // Cutout rendering keeps each texture pixel fully opaque or discards it, with no blending.
        return RenderType.entityCutout(texture);
    }
}
