/*
 * After entities are drawn, and only while thermal vision is on, this pass points drawing at the
 * thermal mask and draws each nearby visible living entity into it. The entity flag and the mask
 * binding are set before any draw and undone in finally, so a throwing renderer cannot leave them
 * on.
 */
package com.evnobex.createarms.client.render.thermal;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Paints living entities into the {@linkplain ThermalMaskBuffer thermal mask}, in
 * {@link RenderLevelStageEvent.Stage#AFTER_ENTITIES}.
 */
public final class ThermalEntityMaskRenderer {

    private static final Logger LOGGER = LoggerFactory.getLogger("createarms");

    private ThermalEntityMaskRenderer() {
    }

    /**
     * Compared squared so no square root is needed: at 200 blocks the squared distance is 40000,
     * above 36864, so the entity is skipped.
     */
    private static final double RANGE = 192;
    private static final double RANGE_SQ = RANGE * RANGE;

    public static void render(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES) return;
        if (!ThermalVisionManager.isThermalActive()) return;

        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return;

        float partialTick = event.getPartialTick().getGameTimeDeltaPartialTick(false);
        Vec3 cam = event.getCamera().getPosition();
        PoseStack poseStack = event.getPoseStack();

        // Draw into the thermal mask rather than the world framebuffer.
        if (!ThermalMaskBuffer.begin()) {
            // begin refuses when the mask is already bound, when beginFrame did not open this
            // frame, or when there is no framebuffer; the message is logged only once.
            ThermalMaskBuffer.reportOnce("the entity pass could not take the draw target");
            return;
        }
        ThermalEntityRenderTrigger.setRenderingThermalEntity(true);
        try {
            MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();
            for (Entity entity : mc.level.entitiesForRendering()) {
                // Only visible living entities.
                if (!(entity instanceof LivingEntity) || entity.isInvisible()) continue;
                // Skip the local player in first person.
                if (entity == mc.player && mc.options.getCameraType().isFirstPerson()) continue;
                if (entity.distanceToSqr(cam) > RANGE_SQ) continue;
                // Interpolates between last tick and this one, relative to the camera: xOld 10, x
                // 12 and partialTick 0.25 give 10.5 before the camera is subtracted.
                double x = Mth.lerp(partialTick, entity.xOld, entity.getX()) - cam.x;
                double y = Mth.lerp(partialTick, entity.yOld, entity.getY()) - cam.y;
                double z = Mth.lerp(partialTick, entity.zOld, entity.getZ()) - cam.z;
                // A renderer that fails only skips its own entity.
                PoseStack.Pose savedPose = poseStack.last();
                try {
                    mc.getEntityRenderDispatcher().render(entity, x, y, z, entity.getViewYRot(partialTick),
                            partialTick, poseStack, buffers, 15728880);
                } catch (Throwable e) {
                    LOGGER.warn("[Thermal] rendering {} into the mask failed", entity.getType(), e);
                    // Drop any poses the failed renderer left pushed.
                    while (poseStack.last() != savedPose && !poseStack.clear()) {
                        poseStack.popPose();
                    }
                }
            }
            // Flushes the batched vertices while the mask is still the draw target, so they land
            // in it.
            buffers.endBatch();
        } catch (Throwable t) {
            LOGGER.warn("[Thermal] the entity pass failed", t);
        } finally {
            ThermalEntityRenderTrigger.setRenderingThermalEntity(false);
            ThermalMaskBuffer.end();
        }
    }
}
