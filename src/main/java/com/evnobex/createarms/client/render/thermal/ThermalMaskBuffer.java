package com.evnobex.createarms.client.render.thermal;

import com.mojang.blaze3d.platform.GlStateManager;

import foundry.veil.api.client.render.VeilRenderSystem;
import foundry.veil.api.client.render.VeilRenderer;
import foundry.veil.api.client.render.framebuffer.AdvancedFbo;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The off-screen Veil framebuffer the thermal mask is drawn into.
 * <p>
 * {@link #beginFrame} clears it once per frame, and {@link #begin}/{@link #end} redirect drawing into it,
 * borrowing the scene's depth attachment so that terrain occludes what is drawn.
 */
public final class ThermalMaskBuffer {

    public static final ResourceLocation MASK =
            ResourceLocation.fromNamespaceAndPath("createarms", "thermal_mask");

    private ThermalMaskBuffer() {
    }

    /** Set once {@link #beginFrame} has cleared the mask; cleared again by {@link #endFrame}. */
    private static boolean frameActive;
    private static boolean bound;
    private static int previousDrawFbo;
    private static boolean previousDepthMask = true;
    /** The framebuffer id {@link #reassert} binds. */
    private static int boundMaskId;
    private static boolean alphaAccumulation;

    /**
     * Switch how draws combine into the mask, and apply the setting straight away if the mask is
     * already bound. {@link #end} turns it back off.
     */
    public static void setAlphaAccumulation(boolean on) {
        alphaAccumulation = on;
        // When not bound, the setting takes effect at the next begin().
        if (bound) applyBlend();
    }

    private static void applyBlend() {
        // Colour is alpha-blended, alpha is summed.
        if (alphaAccumulation) GlStateManager._blendFuncSeparate(770, 771, 1, 1);
    }

    private static final Logger LOGGER = LoggerFactory.getLogger("createarms");
    private static final Set<String> REPORTED = ConcurrentHashMap.newKeySet();

    private static void report(String message) {
        // Set.add returns false for text already logged, so each distinct message is logged once
        // per session.
        if (REPORTED.add(message)) LOGGER.info("[Thermal] {}", message);
    }

    /**
     * The target, or {@code null} when there is not one.
     */
    private static AdvancedFbo mask() {
        // Any Veil failure is treated like a missing framebuffer; callers cannot tell the two
        // apart.
        try {
            VeilRenderer renderer = VeilRenderSystem.renderer();
            if (renderer == null) return null;
            return renderer.getFramebufferManager().getFramebuffer(MASK);
        } catch (Throwable t) {
            return null;
        }
    }

    // ── Frame bracket ────────────────────────────────────────────────────────

    /**
     * Open the frame and erase the last one.
     */
    public static void beginFrame() {
        // Reset first, so any early return or failure below leaves begin() refusing for the whole
        // frame.
        frameActive = false;
        if (!ThermalVisionManager.isThermalActive()) return;
        AdvancedFbo fbo = mask();
        if (fbo == null) {
            report("thermal mask framebuffer is missing - nothing can glow");
            return;
        }
        int previous = GL11.glGetInteger(GL30.GL_FRAMEBUFFER_BINDING);
        try {
            // Detach any depth borrowed last frame, then clear the colour.
            GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, fbo.getId());
            // The depth attached last frame is removed before each clear, so only colour is
            // cleared and begin() attaches the current scene depth again.
            GL30.glFramebufferRenderbuffer(GL30.GL_DRAW_FRAMEBUFFER, GL30.GL_DEPTH_ATTACHMENT,
                    GL30.GL_RENDERBUFFER, 0);
            GL11.glClearColor(0, 0, 0, 0);
            GL11.glClear(GL11.GL_COLOR_BUFFER_BIT);
            frameActive = true;
        } catch (Throwable t) {
            LOGGER.warn("[Thermal] could not open the mask for this frame", t);
        } finally {
            // Only the draw binding is changed and restored; the read binding is never touched.
            GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, previous);
        }
    }

    public static void endFrame() {
        frameActive = false;
    }

    // ── Bind bracket ─────────────────────────────────────────────────────────

    public static boolean begin() {
        if (bound || !frameActive || !ThermalVisionManager.isThermalActive()) return false;
        AdvancedFbo fbo = mask();
        if (fbo == null) return false;
        try {
            previousDrawFbo = GL11.glGetInteger(GL30.GL_FRAMEBUFFER_BINDING);
            // Must run while the scene framebuffer is still bound, since it reads its depth attachment.
            adoptSceneDepth(previousDrawFbo, fbo.getId());
            GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, fbo.getId());
            // Depth writes go off so the borrowed scene depth is only tested, never overwritten by
            // mask draws.
            previousDepthMask = GL11.glGetBoolean(GL11.GL_DEPTH_WRITEMASK);
            GlStateManager._depthMask(false);
            boundMaskId = fbo.getId();
            forceColourWrites();
            applyBlend();
            // Set last: end() only restores state after a complete redirect, and begin() refuses a
            // second bind until end().
            bound = true;
            return true;
        } catch (Throwable t) {
            LOGGER.warn("[Thermal] could not redirect the draw into the mask", t);
            return false;
        }
    }

    /**
     * Attach the depth buffer of the currently bound scene framebuffer to the mask, so that what is
     * drawn into the mask is occluded by terrain. Depth writes stay off while the mask is bound, so the
     * scene's depth is only read.
     */
    private static void adoptSceneDepth(int sceneFbo, int maskFbo) {
        int type = 0;
        int name = 0;
        int level = 0;
        // Id 0 is the default framebuffer, whose depth cannot be attached to another framebuffer;
        // type stays 0 (GL_NONE) and the else branch leaves the mask without depth.
        if (sceneFbo != 0) {
            type = GL30.glGetFramebufferAttachmentParameteri(GL30.GL_DRAW_FRAMEBUFFER, GL30.GL_DEPTH_ATTACHMENT,
                    GL30.GL_FRAMEBUFFER_ATTACHMENT_OBJECT_TYPE);
            if (type != GL11.GL_NONE) {
                name = GL30.glGetFramebufferAttachmentParameteri(GL30.GL_DRAW_FRAMEBUFFER, GL30.GL_DEPTH_ATTACHMENT,
                        GL30.GL_FRAMEBUFFER_ATTACHMENT_OBJECT_NAME);
            }
            if (type == GL11.GL_TEXTURE) {
                level = GL30.glGetFramebufferAttachmentParameteri(GL30.GL_DRAW_FRAMEBUFFER,
                        GL30.GL_DEPTH_ATTACHMENT, GL30.GL_FRAMEBUFFER_ATTACHMENT_TEXTURE_LEVEL);
            }
        }

        GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, maskFbo);
        // Texture attachments are reattached as GL_TEXTURE_2D at the scene's mip level.
        if (type == GL30.GL_TEXTURE && name != 0) {
            GL30.glFramebufferTexture2D(GL30.GL_DRAW_FRAMEBUFFER, GL30.GL_DEPTH_ATTACHMENT,
                    GL11.GL_TEXTURE_2D, name, level);
            report("depth borrowed from the scene as a texture - hulls are occluded by terrain");
        } else if (type == GL30.GL_RENDERBUFFER && name != 0) {
            GL30.glFramebufferRenderbuffer(GL30.GL_DRAW_FRAMEBUFFER, GL30.GL_DEPTH_ATTACHMENT,
                    GL30.GL_RENDERBUFFER, name);
            report("depth borrowed from the scene as a render buffer - hulls are occluded by terrain");
        } else {
            // Nothing to borrow: leave the mask without depth.
            GL30.glFramebufferRenderbuffer(GL30.GL_DRAW_FRAMEBUFFER, GL30.GL_DEPTH_ATTACHMENT,
                    GL30.GL_RENDERBUFFER, 0);
            // The id is part of the text, so each different scene id is logged once.
            report("the scene framebuffer (id " + sceneFbo + ") has no depth attachment to borrow - hulls will show through terrain");
        }

        // If the borrowed depth made the mask incomplete, drop it again.
        int status = GL30.glCheckFramebufferStatus(GL30.GL_DRAW_FRAMEBUFFER);
        if (status != GL30.GL_FRAMEBUFFER_COMPLETE) {
            GL30.glFramebufferRenderbuffer(GL30.GL_DRAW_FRAMEBUFFER, GL30.GL_DEPTH_ATTACHMENT,
                    GL30.GL_RENDERBUFFER, 0);
            // Queried again only for the log message.
            int afterDrop = GL30.glCheckFramebufferStatus(GL30.GL_DRAW_FRAMEBUFFER);
            report("the borrowed depth left the mask incomplete (status 0x" + Integer.toHexString(status)
                    + "); dropped it, status now 0x" + Integer.toHexString(afterDrop));
        }
    }

    public static boolean isBound() {
        return bound;
    }

    /**
     * Rebind the mask as the draw target and restore its colour-write and blend state, for when
     * something else has changed the binding while the mask is bound.
     */
    public static void reassert() {
        // A zero id would bind the default framebuffer, so nothing is rebound then.
        if (!bound || boundMaskId == 0) return;
        try {
            GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, boundMaskId);
            forceColourWrites();
            applyBlend();
        } catch (Throwable ignored) {}
    }

    /**
     * Turn all colour writes on, both through the tracked state and directly in GL.
     */
    private static void forceColourWrites() {
        // GlStateManager skips calls that match its cached state, so the direct GL call also
        // covers a mask changed behind its back.
        GlStateManager._colorMask(true, true, true, true);
        GL11.glColorMask(true, true, true, true);
    }

    /** Logs a message once per distinct text. */
    public static void reportOnce(String message) {
        report(message);
    }

    public static void end() {
        if (!bound) return;
        // Cleared before restoring, so a failure below still leaves the bracket closed and a later
        // begin() possible.
        bound = false;
        try {
            GlStateManager._depthMask(previousDepthMask);
            forceColourWrites();
            // Turn accumulation off and restore the default blend.
            if (alphaAccumulation) {
                alphaAccumulation = false;
                // Same colour blend as applyBlend, but the alpha factors (1, 0) replace
                // destination alpha with source alpha instead of summing it.
                GlStateManager._blendFuncSeparate(770, 771, 1, 0);
            }
            // Restores the draw binding saved in begin().
            GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, previousDrawFbo);
        } catch (Throwable ignored) {}
    }
}
