package com.evnobex.createarms.mixin;

import com.evnobex.createarms.client.render.thermal.SableThermalRenderTrigger;
import com.evnobex.createarms.client.render.thermal.ThermalMaskBuffer;

import dev.ryanhcode.sable.sublevel.ClientSubLevel;
import dev.ryanhcode.sable.sublevel.render.dispatcher.FancySubLevelRenderDispatcher;
import dev.ryanhcode.sable.sublevel.render.dispatcher.ReachAroundSubLevelRenderDispatcher;
import dev.ryanhcode.sable.sublevel.render.dispatcher.VanillaSubLevelRenderDispatcher;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShaderInstance;

import org.joml.Matrix4f;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Tells {@link SableThermalRenderTrigger} (and {@link ThermalMaskBuffer}) when
 * we are inside one of Sable's sub-level draw calls.
 *
 * <p>Hooked draw calls:
 * <ul>
 *   <li>{@code renderSectionLayer} for hull chunks.</li>
 *   <li>{@code renderAfterSections}.</li>
 *   <li>{@code renderBlockEntities} for embedded block entities.</li>
 * </ul>
 * Each hook sets the sub-level flag and begins the mask capture at HEAD,
 * and ends the capture and clears the flag at RETURN.
 */
@Mixin(
        value = {
                VanillaSubLevelRenderDispatcher.class,
                FancySubLevelRenderDispatcher.class,
                ReachAroundSubLevelRenderDispatcher.class
        },
        remap = false
)
public class MixinSubLevelRenderDispatcher {

    /**
     * Shader swap switch; the swap is disabled.
     */
    private static final boolean CREATEARMS_SWAP_ENABLED = false;

    /**
     * Forced swap switch; unused while the swap is disabled.
     */
    private static final boolean CREATEARMS_FORCE_SWAP = false;

    /**
     * Sets the {@link SableThermalRenderTrigger} flag for the hull pass
     * and begins the mask capture.
     */
    @Inject(method = "renderSectionLayer", at = @At("HEAD"), require = 0)
    private void createarms$beforeRenderSectionLayer(
            Iterable<ClientSubLevel> subLevels,
            RenderType renderType,
            ShaderInstance shader,
            double cameraX, double cameraY, double cameraZ,
            Matrix4f modelView, Matrix4f projection,
            float partialTick,
            CallbackInfo ci) {
        // Every hook uses require = 0, so a dispatcher without the method just skips it. The flag
        // is set before the capture begins and cleared after it ends.
        SableThermalRenderTrigger.setRenderingSableSubLevel(true);
        // Shadow passes are not captured into the mask
        if (!createarms$isShadowPass(shader)) {
            ThermalMaskBuffer.begin();
        }
    }

    private static boolean createarms$isShadowPass(ShaderInstance shader) {
        // A null shader or a null name counts as not a shadow pass.
        return shader != null && shader.getName() != null && shader.getName().startsWith("shadow");
    }

    /**
     * Returns the incoming shader unchanged; only logs each dispatcher class
     * the first time it is seen.
     */
    @ModifyVariable(method = "renderSectionLayer", at = @At("HEAD"), argsOnly = true, require = 0)
    private ShaderInstance createarms$swapShaderForThermal(ShaderInstance original) {
        // One-time dispatcher visibility for troubleshooting; fires only the
        // first time each dispatcher class is observed.
        if (createarms$seenDispatchers.add(this.getClass().getSimpleName())) {
            LOGGER.info("[Thermal] sub-level draw via {} (incoming shader {})",
                    this.getClass().getSimpleName(),
                    original == null ? "null" : original.getName());
        }
        // The incoming shader is always returned unchanged; no shader is replaced here.
        return original;
    }

    private static final Logger LOGGER = LoggerFactory.getLogger("createarms");
    // A concurrent key set, so add() is atomic and a class is logged once even with parallel
    // callers.
    private static final Set<String> createarms$seenDispatchers =
            ConcurrentHashMap.newKeySet();
    private static final AtomicBoolean createarms$announcedSwap  = new AtomicBoolean(false);
    private static final AtomicBoolean createarms$warnedNoShader = new AtomicBoolean(false);

    @Inject(method = "renderSectionLayer", at = @At("RETURN"), require = 0)
    private void createarms$afterRenderSectionLayer(
            Iterable<ClientSubLevel> subLevels,
            RenderType renderType,
            ShaderInstance shader,
            double cameraX, double cameraY, double cameraZ,
            Matrix4f modelView, Matrix4f projection,
            float partialTick,
            CallbackInfo ci) {
        // RETURN injections fire only on a normal return. If the draw throws, the capture stays
        // begun and the flag stays true.
        ThermalMaskBuffer.end();
        SableThermalRenderTrigger.setRenderingSableSubLevel(false);
    }

    /**
     * Sets the sub-level flag and begins the mask capture for the pass after the sections.
     */
    @Inject(method = "renderAfterSections", at = @At("HEAD"), require = 0)
    private void createarms$beforeRenderAfterSections(
            Iterable<ClientSubLevel> subLevels,
            double cameraX, double cameraY, double cameraZ,
            Matrix4f modelView, Matrix4f projection,
            float partialTick,
            CallbackInfo ci) {
        // This method takes no shader argument, so there is no shadow check and the capture always
        // begins.
        SableThermalRenderTrigger.setRenderingSableSubLevel(true);
        ThermalMaskBuffer.begin();
    }

    @Inject(method = "renderAfterSections", at = @At("RETURN"), require = 0)
    private void createarms$afterRenderAfterSections(
            Iterable<ClientSubLevel> subLevels,
            double cameraX, double cameraY, double cameraZ,
            Matrix4f modelView, Matrix4f projection,
            float partialTick,
            CallbackInfo ci) {
        ThermalMaskBuffer.end();
        SableThermalRenderTrigger.setRenderingSableSubLevel(false);
    }

    /**
     * Sets the sub-level flag and begins the mask capture while embedded
     * block entities on sub-levels are rendered.
     */
    @Inject(method = "renderBlockEntities", at = @At("HEAD"), require = 0)
    private void createarms$beforeRenderBlockEntities(CallbackInfo ci) {
        // The handler takes only CallbackInfo, so it binds regardless of the target's parameter
        // list.
        SableThermalRenderTrigger.setRenderingSableSubLevel(true);
        ThermalMaskBuffer.begin();
    }

    @Inject(method = "renderBlockEntities", at = @At("RETURN"), require = 0)
    private void createarms$afterRenderBlockEntities(CallbackInfo ci) {
        // Closed in the reverse order of HEAD: the capture ends before the flag is cleared.
        ThermalMaskBuffer.end();
        SableThermalRenderTrigger.setRenderingSableSubLevel(false);
    }
}
