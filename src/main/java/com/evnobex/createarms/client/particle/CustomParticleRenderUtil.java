package com.evnobex.createarms.client.particle;

import net.minecraft.client.renderer.RenderType;

/**
 * Shared billboard-quad builder and render types for the custom effect particle
 * managers.
 *
 * Each quad is rotated by the rotation the manager passes in (usually the camera
 * rotation) and lit from the lightmap value the manager supplies.
 */
public final class CustomParticleRenderUtil {

    private CustomParticleRenderUtil() {}

    // ===== Effect shader + Iris switch =====

    private static net.minecraft.client.renderer.ShaderInstance effectShader;

    public static void setEffectShader(net.minecraft.client.renderer.ShaderInstance shader) {
        effectShader = shader;
        org.slf4j.LoggerFactory.getLogger("createarms").info(
                "createarms effect shader registered: {}",
                shader == null ? "NULL" : shader.getName());
    }

    /**
     * The supplier fetches the registered effect shader (or the vanilla particle shader when none
     * is registered or a shader pack is active) each time this state is set up, so a reloaded
     * shader is used without rebuilding the render types.
     */
    private static final net.minecraft.client.renderer.RenderStateShard.ShaderStateShard
            EFFECT_SHADER = new net.minecraft.client.renderer.RenderStateShard.ShaderStateShard(
                    () -> effectShader != null && !shaderPackActive()
                            ? effectShader
                            : net.minecraft.client.renderer.GameRenderer.getParticleShader());

    // Iris API, looked up reflectively once so Iris stays an optional dependency.

    private static java.lang.reflect.Method irisIsShaderPackInUse;
    private static Object irisApi;
    private static boolean irisLookupDone;

    /**
     * Reports whether an Iris shader pack is in use. It returns false when Iris is absent, could
     * not be resolved, or the query throws.
     */
    static boolean shaderPackActive() {
        if (!irisLookupDone) {
            // This flag is set before the lookup, so a missing or failing Iris is probed only once
            // rather than on every frame.
            irisLookupDone = true;
            try {
                Class<?> api = Class.forName("net.irisshaders.iris.api.v0.IrisApi");
                irisApi = api.getMethod("getInstance").invoke(null);
                irisIsShaderPackInUse = api.getMethod("isShaderPackInUse");
                org.slf4j.LoggerFactory.getLogger("createarms").info(
                        "createarms: Iris detected, effects will switch programs when a pack is active");
            } catch (Throwable t) {
                org.slf4j.LoggerFactory.getLogger("createarms").info(
                        "createarms: Iris not present, using the custom effect shader unconditionally");
            }
        }
        // This is null when Iris is absent or when getInstance or isShaderPackInUse could not be
        // resolved.
        if (irisIsShaderPackInUse == null) {
            return false;
        }
        try {
            // The query runs on every call, so turning a pack on or off in game changes the draw
            // stage from the next frame.
            return (boolean) irisIsShaderPackInUse.invoke(irisApi);
        } catch (Throwable t) {
            // Any failure counts as no pack, which falls back to the AFTER_PARTICLES draw.
            return false;
        }
    }

    /**
     * Tells a manager whether this event is its draw stage. Without a shader pack
     * the effects draw at AFTER_PARTICLES; with one they draw at AFTER_LEVEL, using
     * the camera view captured at AFTER_PARTICLES.
     */
    public static boolean isEffectStage(net.neoforged.neoforge.client.event.RenderLevelStageEvent event) {
        // This method has side effects. At AFTER_PARTICLES it records the camera view and clears
        // lateDraw, and end() reads both, so it must run before begin and end in the same event. A
        // late draw therefore uses the view recorded earlier in the same frame.
        net.neoforged.neoforge.client.event.RenderLevelStageEvent.Stage stage = event.getStage();
        boolean pack = shaderPackActive();
        if (stage == net.neoforged.neoforge.client.event.RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
            // Capture the camera view for a later AFTER_LEVEL draw.
            CAMERA_VIEW.set(com.mojang.blaze3d.systems.RenderSystem.getModelViewMatrix());
            lateDraw = false;
            // With a pack active this stage is skipped, and the draw waits for AFTER_LEVEL.
            return !pack;
        }
        // AFTER_LEVEL without a pack returns false, so effects are never drawn twice in one frame.
        if (stage == net.neoforged.neoforge.client.event.RenderLevelStageEvent.Stage.AFTER_LEVEL && pack) {
            lateDraw = true;
            return true;
        }
        return false;
    }

    /**
     * Filled by set(), which copies the matrix values, so later changes to the model-view matrix
     * do not reach it.
     */
    private static final org.joml.Matrix4f CAMERA_VIEW = new org.joml.Matrix4f();
    private static boolean lateDraw = false;

    // ===== Render types =====
    //
    // TRANSLUCENT: standard alpha blending (src_alpha, one_minus_src_alpha), writes color and depth.
    // EMISSIVE ("brightness"): blend (dst_color, src_alpha), writes color only.

    private static final net.minecraft.client.renderer.RenderStateShard.TransparencyStateShard
            PROPER_TRANSLUCENT_TRANSPARENCY = new net.minecraft.client.renderer.RenderStateShard.TransparencyStateShard(
                    "createarms_proper_translucent",
                    () -> { com.mojang.blaze3d.systems.RenderSystem.enableBlend();
                        com.mojang.blaze3d.systems.RenderSystem.blendFunc(
                            com.mojang.blaze3d.platform.GlStateManager.SourceFactor.SRC_ALPHA,
                            com.mojang.blaze3d.platform.GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA); },
                    () -> { com.mojang.blaze3d.systems.RenderSystem.disableBlend();
                            // Turns blending back off and restores the default blend function, so
                            // later render types do not inherit this state.
                            com.mojang.blaze3d.systems.RenderSystem.defaultBlendFunc(); });

    private static final net.minecraft.client.renderer.RenderStateShard.TransparencyStateShard
            BRIGHTNESS_TRANSPARENCY = new net.minecraft.client.renderer.RenderStateShard.TransparencyStateShard(
                    "createarms_brightness",
                    () -> { com.mojang.blaze3d.systems.RenderSystem.enableBlend();
                        // The result is src*dst + dst*srcAlpha. With dst 0.5, src 0.8 and alpha 1
                        // that gives 0.4 + 0.5 = 0.9. A white, opaque texel doubles dst.
                        com.mojang.blaze3d.systems.RenderSystem.blendFunc(
                            com.mojang.blaze3d.platform.GlStateManager.SourceFactor.DST_COLOR,
                            com.mojang.blaze3d.platform.GlStateManager.DestFactor.SRC_ALPHA); },
                    () -> { com.mojang.blaze3d.systems.RenderSystem.disableBlend();
                        com.mojang.blaze3d.systems.RenderSystem.defaultBlendFunc(); });

    private static RenderType build(String name,
            net.minecraft.client.renderer.RenderStateShard.TransparencyStateShard transparency,
            net.minecraft.client.renderer.RenderStateShard.WriteMaskStateShard writeMask) {
        // 1536 is the initial buffer size in bytes. The last true sorts quads before upload, which
        // overlapping translucent quads need to blend in order. Sprites must come from the
        // particle atlas. NO_CULL keeps quads visible from both sides, for example a flat puff
        // seen from below.
        return RenderType.create(
                "createarms_" + name,
                com.mojang.blaze3d.vertex.DefaultVertexFormat.PARTICLE,
                com.mojang.blaze3d.vertex.VertexFormat.Mode.QUADS,
                1536, true, true,
                RenderType.CompositeState.builder()
                        .setShaderState(EFFECT_SHADER)
                        .setTextureState(new net.minecraft.client.renderer.RenderStateShard.TextureStateShard(
                                net.minecraft.client.renderer.texture.TextureAtlas.LOCATION_PARTICLES, false, false))
                        .setTransparencyState(transparency)
                        .setCullState(net.minecraft.client.renderer.RenderStateShard.NO_CULL)
                        .setLightmapState(net.minecraft.client.renderer.RenderStateShard.LIGHTMAP)
                        .setWriteMaskState(writeMask)
                        .createCompositeState(true));
    }

    static final RenderType TRANSLUCENT =
            build("translucent", PROPER_TRANSLUCENT_TRANSPARENCY,
                    net.minecraft.client.renderer.RenderStateShard.COLOR_DEPTH_WRITE);
    /**
     * This type writes no depth, so its quads never hide quads drawn after them.
     */
    static final RenderType EMISSIVE =
            build("brightness", BRIGHTNESS_TRANSPARENCY,
                    net.minecraft.client.renderer.RenderStateShard.COLOR_WRITE);

    // ===== Thermal vision opacity =====

    private static final float THERMAL_SMOKE_OPACITY = 0.5f;

    /** Thins smoke while thermal vision is active. */
    public static float smokeAlpha(float alpha) {
        if (!com.evnobex.createarms.client.render.thermal.ThermalVisionManager.isThermalActive()) {
            return alpha;
        }
        // For example, 0.9 becomes 0.45 while thermal vision is on. The stored alpha is left
        // unchanged.
        return Math.min(1.0f, alpha * THERMAL_SMOKE_OPACITY);
    }

    // ===== Quad builder =====

    private static net.minecraft.client.renderer.MultiBufferSource.BufferSource bufferSource() {
        return net.minecraft.client.Minecraft.getInstance().renderBuffers().bufferSource();
    }

    static com.mojang.blaze3d.vertex.VertexConsumer begin(RenderType type) {
        // Quads go into the shared main buffer source. Call begin and end with the same render
        // type, and add all quads in between.
        return bufferSource().getBuffer(type);
    }

    /**
     * Flushes the batch. For a late draw the camera view captured at AFTER_PARTICLES
     * is put on the model-view stack for the flush and removed afterwards.
     */
    static void end(RenderType type) {
        if (!lateDraw) {
            bufferSource().endBatch(type);
            return;
        }
        org.joml.Matrix4fStack mv = com.mojang.blaze3d.systems.RenderSystem.getModelViewStack();
        mv.pushMatrix();
        // Replaces the pushed top, so the flush uses the AFTER_PARTICLES view that matches the
        // camera-relative positions the managers write.
        mv.set(CAMERA_VIEW);
        // The shader reads the applied matrix. The change must be applied before the flush, and
        // applied again after the pop to restore the previous view.
        com.mojang.blaze3d.systems.RenderSystem.applyModelViewMatrix();
        bufferSource().endBatch(type);
        mv.popMatrix();
        com.mojang.blaze3d.systems.RenderSystem.applyModelViewMatrix();
    }

    private static final org.joml.Vector3f UPWARD_NORMAL = new org.joml.Vector3f(0, 1, 0);

    /**
     * Square billboard quad (VertexFormat.Mode.QUADS) centred at (x, y, z); the
     * corners are rotated by the given rotation and scaled by size.
     */
    static void addBillboardQuad(com.mojang.blaze3d.vertex.VertexConsumer buffer, org.joml.Quaternionf rotation,
            float x, float y, float z, float size, float u0, float u1, float v0, float v1,
            float r, float g, float b, float a, int light) {
        // Corners are ±1 times size, so size is half the edge: size 2.4 gives a 4.8-block quad.
        // The corners run around the square in order, as QUADS mode requires. v1 sits on the -y
        // edge.
        addVertex(buffer, rotation, x, y, z, 1f, -1f, size, u1, v1, r, g, b, a, light, UPWARD_NORMAL);
        addVertex(buffer, rotation, x, y, z, 1f, 1f, size, u1, v0, r, g, b, a, light, UPWARD_NORMAL);
        addVertex(buffer, rotation, x, y, z, -1f, 1f, size, u0, v0, r, g, b, a, light, UPWARD_NORMAL);
        addVertex(buffer, rotation, x, y, z, -1f, -1f, size, u0, v1, r, g, b, a, light, UPWARD_NORMAL);
    }

    /** Billboard quad with a separate X/Y half-size and a screen-space roll. */
    static void addBillboardQuad(com.mojang.blaze3d.vertex.VertexConsumer buffer, org.joml.Quaternionf rotation,
            float x, float y, float z, float halfWidth, float halfHeight, float rollDegrees,
            float u0, float u1, float v0, float v1,
            float r, float g, float b, float a, int light) {
        // Degrees are converted to radians. cos and sin are computed once and reused for all four
        // corners.
        float rad = (float) Math.toRadians(rollDegrees);
        float cos = (float) Math.cos(rad);
        float sin = (float) Math.sin(rad);
        addRolledVertex(buffer, rotation, x, y, z, 1f, -1f, halfWidth, halfHeight, cos, sin, u1, v1, r, g, b, a, light);
        addRolledVertex(buffer, rotation, x, y, z, 1f, 1f, halfWidth, halfHeight, cos, sin, u1, v0, r, g, b, a, light);
        addRolledVertex(buffer, rotation, x, y, z, -1f, 1f, halfWidth, halfHeight, cos, sin, u0, v0, r, g, b, a, light);
        addRolledVertex(buffer, rotation, x, y, z, -1f, -1f, halfWidth, halfHeight, cos, sin, u0, v1, r, g, b, a, light);
    }

    private static void addRolledVertex(com.mojang.blaze3d.vertex.VertexConsumer buffer, org.joml.Quaternionf rotation,
            float x, float y, float z, float xOffset, float yOffset, float halfWidth, float halfHeight,
            float cos, float sin, float u, float v,
            float r, float g, float b, float a, int light) {
        float lx = xOffset * halfWidth;
        float ly = yOffset * halfHeight;
        // The corner is rolled in the quad's own plane before the camera rotation, so the roll
        // appears in screen space. For example, at 90° the corner (halfWidth, 0) becomes (0,
        // halfWidth).
        org.joml.Vector3f vec = new org.joml.Vector3f(lx * cos - ly * sin, lx * sin + ly * cos, 0)
                .rotate(rotation).add(x, y, z);
        buffer.addVertex(vec.x(), vec.y(), vec.z())
                .setUv(u, v).setColor(r, g, b, a).setLight(light);
    }

    private static void addVertex(com.mojang.blaze3d.vertex.VertexConsumer buffer, org.joml.Quaternionf rotation,
            float x, float y, float z, float xOffset, float yOffset, float size,
            float u, float v, float r, float g, float b, float a, int light,
            org.joml.Vector3f normal) {
        org.joml.Vector3f vec = new org.joml.Vector3f(xOffset, yOffset, 0)
                .rotate(rotation).mul(size).add(x, y, z);
        // normal is not written; the particle vertex format has no normal element.
        buffer.addVertex(vec.x(), vec.y(), vec.z()).setUv(u, v).setColor(r, g, b, a).setLight(light);
    }
}
