package com.evnobex.createarms.mixin;

import com.evnobex.createarms.client.render.thermal.ThermalMaskBuffer;
import com.mojang.blaze3d.platform.GlStateManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Holds {@link ThermalMaskBuffer} bound against framebuffer rebinds.
 *
 * <p>Whenever a framebuffer is bound to GL_FRAMEBUFFER or GL_DRAW_FRAMEBUFFER
 * while the mask buffer is bound, the mask buffer is re-asserted.
 */
@Mixin(GlStateManager.class)
public class MixinGlStateManagerThermal {

    /**
     * With require = 0, a missing target method does not fail loading; the mask hold then silently
     * never runs.
     */
    @Inject(method = "_glBindFramebuffer(II)V", at = @At("RETURN"),
            remap = false, require = 0)
    private static void createarms$holdThermalMask(int target, int framebuffer, CallbackInfo ci) {
        // Read-framebuffer binds are ignored because they do not change where draws land.
        if (!ThermalMaskBuffer.isBound()) return;
        // 36160 = GL_FRAMEBUFFER, 36009 = GL_DRAW_FRAMEBUFFER
        if (target != 36160 && target != 36009) return;
        // Runs after the original bind, so the mask buffer's binding is the one left in effect.
        ThermalMaskBuffer.reassert();
    }
}
