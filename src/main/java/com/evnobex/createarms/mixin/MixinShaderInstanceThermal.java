package com.evnobex.createarms.mixin;

import com.evnobex.createarms.client.render.thermal.SableThermalRenderTrigger;
import com.evnobex.createarms.client.render.thermal.ThermalEntityRenderTrigger;
import com.evnobex.createarms.client.render.thermal.ThermalVisionManager;
import com.mojang.blaze3d.shaders.AbstractUniform;
import com.mojang.blaze3d.shaders.Uniform;

import java.nio.FloatBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.client.renderer.ShaderInstance;

import org.joml.Matrix4f;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ShaderInstance.class)
public abstract class MixinShaderInstanceThermal {

    /**
     * Plain static flag, read and written only on the thread calling apply(). It stops
     * flat.apply() below from re-entering the substitution.
     */
    private static boolean createarms$substituting = false;
    private static final Logger LOGGER = LoggerFactory.getLogger("createarms");
    /**
     * Ensures the substitution is logged once per run, not once per draw.
     */
    private static final AtomicBoolean createarms$announcedSubstitution = new AtomicBoolean(false);

    /**
     * Substitutes the active shader with the flat thermal shader while a
     * Sable sub-level is being drawn and thermal vision is active.
     * The matrices and chunk offset are copied from the original shader
     * before the flat shader is applied in its place.
     */
    @Inject(method = "apply", at = @At("HEAD"), cancellable = true)
    private void createarms$substituteFlatShader(CallbackInfo ci) {
        // True while flat.apply() is in progress inside this same hook.
        if (createarms$substituting) return;
        // Only substitute while thermal vision is active
        if (!ThermalVisionManager.isThermalActive()) return;

        ShaderInstance self = (ShaderInstance) (Object) this;
        boolean needsFlatSubstitution =
                SableThermalRenderTrigger.isRenderingSableSubLevel();

        ShaderInstance flat = SableThermalRenderTrigger.getFlatShader();
        if (!needsFlatSubstitution || flat == null || flat == self) return;
        // Uniforms are copied before flat.apply() so the flat shader applies with the current
        // camera matrices and offset, not stale values.
        try {
            // Take the current values from the original shader instead of defaults
            createarms$copyUniform(self, flat, "ModelViewMat");
            createarms$copyUniform(self, flat, "ProjMat");
            createarms$copyUniform(self, flat, "ChunkOffset");

            createarms$substituting = true;
            flat.apply();
            if (createarms$announcedSubstitution.compareAndSet(false, true)) {
                LOGGER.info("[Thermal] substituted thermal_flat for {}", self.getName());
            }
            // Cancelling skips the original shader's apply, so the flat shader stays in effect for
            // the draw.
            ci.cancel();
        } catch (Throwable ignored) {
            // Silently fall back to the original shader if anything goes wrong
        } finally {
            // Always cleared, even when apply throws. On a throw, ci is left uncancelled and the
            // original shader applies normally.
            createarms$substituting = false;
        }
    }

    /**
     * Silently skips a uniform that is missing on either shader or has no float buffer.
     */
    private static void createarms$copyUniform(ShaderInstance from, ShaderInstance to, String name) {
        Uniform src = from.getUniform(name);
        Uniform dst = to.getUniform(name);
        if (src == null || dst == null) return;
        FloatBuffer buf = src.getFloatBuffer();
        if (buf == null) return;
        // Rewound so the size check and reads start at element 0 whatever the buffer's current
        // position.
        buf.rewind();
        // Heuristic: 16 or more floats are read as a Matrix4f, 3 or more as a vec3.
        int count = buf.remaining();
        // For example, ModelViewMat and ProjMat hold 16 floats and copy as matrices, while
        // ChunkOffset holds 3 and copies as a vec3. Fewer than 3 floats copies nothing.
        if (count >= 16) {
            dst.set(new Matrix4f().set(buf));
        } else if (count >= 3) {
            dst.set(buf.get(0), buf.get(1), buf.get(2));
        }
        // Leaves the source buffer at position 0 afterwards.
        buf.rewind();
    }

    /**
     * Runs on every shader apply, the flat shader included. Shaders without the
     * CreateArmsThermalVision uniform are left untouched.
     */
    @Inject(method = "apply", at = @At("HEAD"))
    private void createarms$onApplyHead(CallbackInfo ci) {
        ShaderInstance self = (ShaderInstance) (Object) this;
        Uniform uniform = self.getUniform("CreateArmsThermalVision");
        if (uniform == null) return;

        // True while a Sable sub-level is being drawn.
        boolean sableActive = SableThermalRenderTrigger.isRenderingSableSubLevel();
        // True while an entity is being rendered through the thermal path.
        boolean entityActive = ThermalEntityRenderTrigger.isRenderingThermalEntity();
        // The thermal uniform is only switched on while thermal vision is active.
        boolean active = ThermalVisionManager.isThermalActive() && (sableActive || entityActive);
        ((AbstractUniform)(Object)uniform).set(active ? 1.0f : 0.0f);
    }
}
