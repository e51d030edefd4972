package com.evnobex.createarms.client.render.thermal;

import foundry.veil.api.client.render.VeilRenderSystem;
import foundry.veil.platform.VeilEventPlatform;

import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.ModList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Veil integration for thermal vision: toggling the thermal post-processing pipeline, updating its
 * uniforms and registering the thermal shader preprocessor.
 */
public class VeilThermalCompat {

    private static final ResourceLocation THERMAL_PIPELINE = ResourceLocation
            .fromNamespaceAndPath("createarms", "thermal");

    /**
     * Null means not checked yet; the first result, including false after an exception, is kept
     * for the rest of the session.
     */
    private static Boolean veilAvailable = null;

    /**
     * Check whether Veil is available at runtime.
     *
     * @return true if Veil is loaded
     */
    public static boolean isVeilAvailable() {
        if (veilAvailable == null) {
            try {
                veilAvailable = ModList.get().isLoaded("veil");
            } catch (Throwable t) {
                veilAvailable = false;
            }
        }
        return veilAvailable;
    }

    // ─────────────────────────── Thermal Pipeline Management ───────────────────────────

    /**
     * Enable the thermal post-processing pipeline by adding it to Veil's active pipelines.
     */
    public static void enableThermalPipeline() {
        // Returns before any Veil call when Veil is not loaded.
        if (!isVeilAvailable()) return;
        try {
            var renderer = VeilRenderSystem.renderer();
            if (renderer == null) return;

            var pipelineManager = renderer.getPostProcessingManager();
            if (pipelineManager == null) return;

            pipelineManager.add(THERMAL_PIPELINE);
        } catch (Throwable ignored) {
            // Veil pipeline management may fail in certain scenarios
        }
    }

    /**
     * Disable the thermal post-processing pipeline by removing it from Veil's active pipelines.
     */
    public static void disableThermalPipeline() {
        if (!isVeilAvailable()) return;
        try {
            var renderer = VeilRenderSystem.renderer();
            if (renderer == null) return;

            var pipelineManager = renderer.getPostProcessingManager();
            if (pipelineManager == null) return;

            pipelineManager.remove(THERMAL_PIPELINE);
        } catch (Throwable ignored) {}
    }

    /**
     * Update the {@code Time} uniform of the thermal pipeline, if it is active.
     *
     * @param time the animation time passed to the shader
     */
    public static void updateThermalUniforms(float time) {
        if (!isVeilAvailable()) return;
        try {
            var renderer = VeilRenderSystem.renderer();
            if (renderer == null) return;

            var pipelineManager = renderer.getPostProcessingManager();
            if (pipelineManager == null) return;

            // The Time uniform is only written while the pipeline is active; otherwise the call
            // does nothing.
            if (!pipelineManager.isActive(THERMAL_PIPELINE)) return;

            var pipeline = pipelineManager.getPipeline(THERMAL_PIPELINE);
            if (pipeline == null) return;

            var timeUniform = pipeline.getUniformSafe("Time");
            // getUniformSafe can return null or an invalid uniform when the shader does not
            // declare Time.
            if (timeUniform != null && timeUniform.isValid()) {
                timeUniform.setFloat(time);
            }
        } catch (Throwable ignored) {
            // Veil render context may not be available in all scenarios
        }
    }

    // ─────────────────────────── Shader Preprocessor Registration ───────────────────

    private static final Logger LOGGER = LoggerFactory.getLogger("createarms");

    /** Makes sure the successful registration is logged only once. */
    private static final AtomicBoolean announcedRegistration = new AtomicBoolean(false);

    /**
     * Listen for Veil's shader-processor event and add the thermal shader preprocessor when it fires.
     * <p>
     * Failures are logged, since without the preprocessor nothing is painted.
     */
    public static void registerPreprocessor() {
        if (!isVeilAvailable()) {
            LOGGER.warn("[Thermal] Veil not available - shader preprocessor not registered, nothing will be painted");
            return;
        }
        try {
            // If the event fires more than once, each firing adds another preprocessor, but the
            // success line is logged only on the first.
            VeilEventPlatform.INSTANCE.onVeilAddShaderProcessors((provider, registry) -> {
                registry.addPreprocessor(new ThermalShaderPreProcessor(), false);
                if (announcedRegistration.compareAndSet(false, true)) {
                    LOGGER.info("[Thermal] shader preprocessor registered with Veil");
                }
            });
            // Logs that the listener is in place; the preprocessor itself is added only when Veil
            // fires the event.
            LOGGER.info("[Thermal] listening for Veil's shader-processor event");
        } catch (Throwable t) {
            LOGGER.error("[Thermal] could not register the shader preprocessor", t);
        }
    }
}
