/*
 * Hooks the three CIWS block entity renderers into NeoForge's client renderer registration event,
 * pairing each registered block entity type with its renderer's constructor.
 */
package com.evnobex.createarms.compat;

import com.evnobex.createarms.client.renderer.CiwsBarrelRenderer;
import com.evnobex.createarms.client.renderer.CiwsBreechRenderer;
import com.evnobex.createarms.client.renderer.CiwsRecoilSpringRenderer;
import com.evnobex.createarms.register.ModBlocks;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

/**
 * Client-side renderer helper for CBC integration
 */
public class CbcClientCompatHelper {

    /**
     * The raw BlockEntityType casts drop generic checking, so each type must create the block
     * entity class its renderer is declared for.
     */
    public static void registerCiwsRenderer(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer((BlockEntityType) ModBlocks.CIWS_BREECH_BE.get(), CiwsBreechRenderer::new);
        event.registerBlockEntityRenderer((BlockEntityType) ModBlocks.CIWS_BARREL_BE.get(), CiwsBarrelRenderer::new);
        event.registerBlockEntityRenderer((BlockEntityType) ModBlocks.CIWS_RECOIL_SPRING_BE.get(), CiwsRecoilSpringRenderer::new);
    }
}
