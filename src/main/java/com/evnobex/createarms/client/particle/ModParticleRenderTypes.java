package com.evnobex.createarms.client.particle;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureManager;

/**
 * Particle render types of the mod's own particles, all drawn from the particle atlas without
 * depth writes.
 */
public final class ModParticleRenderTypes {

    private ModParticleRenderTypes() {
    }

    /** Additive blending: overlapping flashes brighten each other. */
    public static final ParticleRenderType ADDITIVE = create("CREATEARMS_ADDITIVE", true, true);

    /** Plain alpha blending that stays visible behind translucent blocks such as glass. */
    public static final ParticleRenderType TRANSLUCENT_NO_SHADER_GLASS = create("CREATEARMS_TRANSLUCENT_NO_SHADER_GLASS", false, true);

    /** Alpha blending with back faces drawn, for flat rings seen from below. */
    public static final ParticleRenderType TRANSLUCENT_NO_CULL = create("CREATEARMS_TRANSLUCENT_NO_CULL", false, false);

    private static ParticleRenderType create(String name, boolean additive, boolean cull) {
        return new ParticleRenderType() {
            @Override
            public BufferBuilder begin(Tesselator tesselator, TextureManager textureManager) {
                RenderSystem.depthMask(false);
                RenderSystem.setShaderTexture(0, TextureAtlas.LOCATION_PARTICLES);
                RenderSystem.enableBlend();
                if (additive) {
                    RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
                } else {
                    RenderSystem.defaultBlendFunc();
                }
                if (cull) {
                    RenderSystem.enableCull();
                } else {
                    RenderSystem.disableCull();
                }
                return tesselator.begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.PARTICLE);
            }

            @Override
            public String toString() {
                return name;
            }
        };
    }
}
