/*
 * Darkens the whole screen after the GUI is drawn. The blackout and redout levels from
 * PilotGEffectManager are used as the alpha of full-screen fills.
 */
package com.evnobex.createarms.client.effects;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderGuiEvent;

/**
 * プレイヤーの頭にかかる画面暗転(ブラックアウト)・赤転(レッドアウト)を描画するクライアント描画コンポーネント。
 */
@EventBusSubscriber(modid = "createarms", value = Dist.CLIENT)
public final class PilotBlackoutRenderer {

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;

        GuiGraphics graphics = event.getGuiGraphics();
        int width = mc.getWindow().getGuiScaledWidth();
        int height = mc.getWindow().getGuiScaledHeight();

        // Blackout is filled first and redout on top, so when both are present the red layer tints
        // the darkened screen.
        drawBlackout(graphics, width, height);
        drawRedout(graphics, width, height);
    }

    private static void drawBlackout(GuiGraphics graphics, int width, int height) {
        float alpha = PilotGEffectManager.INSTANCE.getBlackout();
        if (alpha <= 0) return;
        // Alpha in [0,1] becomes the top byte of an ARGB color with zero RGB; 0.5 gives 127 << 24,
        // a half-transparent black. The manager clamps the level, so the value fits in the byte.
        int color = ((int) (alpha * 255)) << 24;
        graphics.fill(0, 0, width, height, color);
    }

    private static void drawRedout(GuiGraphics graphics, int width, int height) {
        float alpha = PilotGEffectManager.INSTANCE.getRedout();
        if (alpha <= 0) return;
        // 暗めの赤色
        int color = ((int) (alpha * 255)) << 24 | (0xA0 << 16);
        graphics.fill(0, 0, width, height, color);
    }
}
