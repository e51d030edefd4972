// Stand-in for the host class com.mojang.blaze3d.systems.RenderSystem.
package com.mojang.blaze3d.systems;

import java.util.HashMap;
import java.util.Map;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.vertex.VertexSorting;

import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;
import org.joml.Matrix4fStack;

/**
 * Render state. Nothing is drawn; blend, depth-mask, cull, shader textures and the model-view and projection
 * matrices are kept as plain state.
 */
public class RenderSystem {
    private static final Matrix4fStack MODEL_VIEW_STACK = new Matrix4fStack(16);
    private static final Matrix4f MODEL_VIEW_MATRIX = new Matrix4f();
    private static Matrix4f projectionMatrix = new Matrix4f();
    private static Matrix4f savedProjectionMatrix = new Matrix4f();
    private static VertexSorting vertexSorting = VertexSorting.ORTHOGRAPHIC_Z;
    private static VertexSorting savedVertexSorting = VertexSorting.ORTHOGRAPHIC_Z;
    private static final Map<Integer, ResourceLocation> SHADER_TEXTURES = new HashMap<>();
    private static boolean blend;
    private static boolean cull = true;

    public static void enableBlend() {
        blend = true;
    }

    public static void disableBlend() {
        blend = false;
    }

    public static void defaultBlendFunc() {
        GlStateManager._blendFuncSeparate(770, 771, 1, 0);
    }

    public static void blendFunc(GlStateManager.SourceFactor source, GlStateManager.DestFactor dest) {
        GlStateManager._blendFuncSeparate(source.value, dest.value, source.value, dest.value);
    }

    public static void depthMask(boolean flag) {
        GlStateManager._depthMask(flag);
    }

    public static void disableCull() {
        cull = false;
    }

    public static void enableCull() {
        cull = true;
    }

    public static void setShaderTexture(int unit, ResourceLocation texture) {
        // Minecraft looks the location up as a texture id right away; this stub just stores the
        // location.
        SHADER_TEXTURES.put(unit, texture);
    }

    public static Matrix4fStack getModelViewStack() {
        return MODEL_VIEW_STACK;
    }

    /** The applied model-view matrix: a copy of the stack's top taken by {@link #applyModelViewMatrix()}. */
    public static Matrix4f getModelViewMatrix() {
        return MODEL_VIEW_MATRIX;
    }

    public static void applyModelViewMatrix() {
        // Minecraft swaps in a fresh copy on each apply; this stub overwrites one shared matrix,
        // so one returned earlier by getModelViewMatrix changes too.
        MODEL_VIEW_MATRIX.set(MODEL_VIEW_STACK);
    }

    public static void setProjectionMatrix(Matrix4f matrix, VertexSorting sorting) {
        projectionMatrix = new Matrix4f(matrix);
        vertexSorting = sorting;
    }

    public static void backupProjectionMatrix() {
        savedProjectionMatrix = projectionMatrix;
        savedVertexSorting = vertexSorting;
    }

    public static void restoreProjectionMatrix() {
        projectionMatrix = savedProjectionMatrix;
        vertexSorting = savedVertexSorting;
    }
}
