/*
 * Keeps a 1024×1024 off-screen render target and exposes its colour buffer as a texture under a
 * fixed resource location, so models can sample whatever was last drawn into it. init creates and
 * registers the target once. renderMfdFrame calls init if needed, redirects drawing into the
 * target and sets an orthographic projection. It then paints four labelled 512×512 quadrants and
 * restores the projection and the main target. The target and flag are static and shared, and both
 * methods issue GL calls, so they belong on the render thread.
 */
package com.evnobex.createarms.client.renderer;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexSorting;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

import org.joml.Matrix4f;

public class MfdTextureManager {
    public static final ResourceLocation MFD_DYNAMIC_TEXTURE = ResourceLocation.fromNamespaceAndPath("createarms", "textures/dynamic/mfd_screen");
    /**
     * Created once by init and shared by every use of the dynamic texture.
     */
    private static RenderTarget mfdRenderTarget;
    private static boolean initialized = false;

    public static void init() {
        // The guard makes repeated calls harmless, so a second target is never created or
        // registered.
        if (initialized) return;
        // 四分屏，每个 512x512
        mfdRenderTarget = new TextureTarget(1024, 1024, true, Minecraft.ON_OSX);
        mfdRenderTarget.setClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        mfdRenderTarget.clear(Minecraft.ON_OSX);

        Minecraft.getInstance().getTextureManager().register(MFD_DYNAMIC_TEXTURE, new AbstractTexture() {
            public void load(ResourceManager pResourceManager) {
                // not needed
            }

            // Returning the target's colour texture id means binding MFD_DYNAMIC_TEXTURE binds the
            // target's live contents; there is no image for load to read.
            public int getId() {
                return mfdRenderTarget.getColorTextureId();
            }
        });

        initialized = true;
    }

    public static void renderMfdFrame(float partialTick) {
        if (!initialized) init();
        Minecraft mc = Minecraft.getInstance();
        // With no level loaded the frame is skipped, and the target keeps whatever it last held.
        if (mc.level == null) return;

        RenderTarget mainTarget = mc.getMainRenderTarget();
        // Passing true also sets the viewport to the target's 1024×1024 size, so drawing fills the
        // whole target.
        mfdRenderTarget.bindWrite(true);
        
        RenderSystem.backupProjectionMatrix();
        // The projection maps x 0–1024 left to right and y 0–1024 top to bottom, the same as GUI
        // coordinates, with depth clipped to 1000–3000.
        Matrix4f projection = new Matrix4f().setOrtho(0.0f, 1024.0f, 1024.0f, 0.0f, 1000.0f, 3000.0f);
        RenderSystem.setProjectionMatrix(projection, VertexSorting.ORTHOGRAPHIC_Z);

        // Each frame starts from the opaque black set in init, plus a cleared depth buffer.
        mfdRenderTarget.clear(Minecraft.ON_OSX);

        // Draw 4 quadrants
        MultiBufferSource.BufferSource bufferSource = mc.renderBuffers().bufferSource();
        GuiGraphics graphics = new GuiGraphics(mc, bufferSource);
        PoseStack poseStack = graphics.pose();
        // Pushing drawing 2000 units back places it inside the 1000–3000 depth range, so it is not
        // clipped.
        poseStack.translate(0, 0, -2000.0F);

        // Top-left (Screen 1: 0, 0, 512, 512)
        graphics.fill(0, 0, 512, 512, 0xFFFF0000); // Red
        poseStack.pushPose();
        // Text is scaled 4×, so drawString positions are in scaled units; for example, (138, 10)
        // lands at pixel (552, 40), 40 pixels inside the second quadrant, which starts at 512.
        poseStack.scale(4, 4, 1);
        graphics.drawString(mc.font, "Screen 1 (0,0)", 10, 10, 0xFFFFFFFF);
        poseStack.popPose();

        // Top-right (Screen 2: 512, 0, 512, 512)
        graphics.fill(512, 0, 1024, 512, 0xFF00FF00); // Green
        poseStack.pushPose();
        poseStack.scale(4, 4, 1);
        graphics.drawString(mc.font, "Screen 2 (512,0)", 138, 10, 0xFFFFFFFF);
        poseStack.popPose();

        // Bottom-left (Screen 3: 0, 512, 512, 512)
        graphics.fill(0, 512, 512, 1024, 0xFF0000FF); // Blue
        poseStack.pushPose();
        poseStack.scale(4, 4, 1);
        graphics.drawString(mc.font, "Screen 3 (0,512)", 10, 138, 0xFFFFFFFF);
        poseStack.popPose();

        // Bottom-right (Screen 4: 512, 512, 512, 512)
        graphics.fill(512, 512, 1024, 1024, 0xFFFFFF00); // Yellow
        poseStack.pushPose();
        poseStack.scale(4, 4, 1);
        graphics.drawString(mc.font, "Screen 4 (512,512)", 138, 138, 0xFFFFFFFF);
        poseStack.popPose();

        // Flushing draws the buffered fills and text while this target and projection are still
        // active; without it they would be drawn later into the main target.
        graphics.flush();

        // Restoring the projection and rebinding the main target with its viewport undoes the
        // setup, so the rest of the frame draws normally.
        RenderSystem.restoreProjectionMatrix();
        mainTarget.bindWrite(true);
    }
}
