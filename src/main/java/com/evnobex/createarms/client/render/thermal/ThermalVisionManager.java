/*
 * Client-side switch for the thermal-vision post effect, plus cached checks for companion renderer
 * mods. setThermalActive loads or shuts down the thermal post chain on the client thread. It
 * records the state in a static flag that isThermalActive and updateThermalUniforms read.
 * updateThermalUniforms should be called while the effect is on to push a Time value into every
 * pass that declares that uniform.
 */
package com.evnobex.createarms.client.render.thermal;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.ModList;

public class ThermalVisionManager {
    /**
     * null means not yet checked; after the first call, each flag holds the cached result.
     */
    private static Boolean sodiumAvailable = null;
    private static Boolean irisAvailable = null;
    private static boolean thermalActive = false;

    public static boolean isSodiumAvailable() {
        // The mod list is queried once. A lookup that throws is recorded as false and never
        // retried.
        if (sodiumAvailable == null) {
            try {
                sodiumAvailable = ModList.get().isLoaded("sodium") || ModList.get().isLoaded("embeddium");
            } catch (Throwable t) {
                sodiumAvailable = false;
            }
        }
        return sodiumAvailable;
    }

    public static boolean isIrisAvailable() {
        if (irisAvailable == null) {
            try {
                irisAvailable = ModList.get().isLoaded("iris") || ModList.get().isLoaded("oculus");
            } catch (Throwable t) {
                irisAvailable = false;
            }
        }
        return irisAvailable;
    }

    public static void setThermalActive(boolean active) {
        // Repeated calls with the current state return early, so the effect is not reloaded or
        // shut down twice.
        if (thermalActive == active) return;
        thermalActive = active;
        
        Minecraft mc = Minecraft.getInstance();
        if (active) {
            // mc.tell queues the work on the client thread; the flag changes at once, before the
            // effect is actually swapped.
            mc.tell(() -> {
                mc.gameRenderer.loadEffect(ResourceLocation.fromNamespaceAndPath("createarms", "shaders/post/thermal.json"));
            });
        } else {
            mc.tell(() -> {
                mc.gameRenderer.shutdownEffect();
            });
        }
    }

    public static boolean isThermalActive() {
        return thermalActive;
    }

    public static void updateThermalUniforms(float time) {
        // This does nothing when thermal is off or when no post effect is currently loaded.
        if (!thermalActive) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.gameRenderer.currentEffect() != null) {
            try {
                // PostChain keeps its passes private, so they are read reflectively
                java.lang.reflect.Field passesField = net.minecraft.client.renderer.PostChain.class.getDeclaredField("passes");
                passesField.setAccessible(true);
                java.util.List<?> passes = (java.util.List<?>) passesField.get(mc.gameRenderer.currentEffect());
                for (Object pass : passes) {
                    net.minecraft.client.renderer.EffectInstance effect = ((net.minecraft.client.renderer.PostPass) pass).getEffect();
                    // Passes without a Time uniform are skipped. Any exception while reading the
                    // passes is ignored, and the uniforms keep their previous values.
                    if (effect != null && effect.getUniform("Time") != null) {
                        effect.safeGetUniform("Time").set(time);
                    }
                }
            } catch (Exception ignored) {}
        }
    }
}
