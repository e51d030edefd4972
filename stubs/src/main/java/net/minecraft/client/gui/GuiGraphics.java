// Stand-in for the host class net.minecraft.client.gui.GuiGraphics.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;

/**
 * The 2D drawing context of a frame. It draws nothing, but records every string drawn with its position and colour.
 */
public class GuiGraphics {
    private final PoseStack pose = new PoseStack();
    private final MultiBufferSource.BufferSource bufferSource;
    private final List<DrawnText> drawnText = new ArrayList<>();

    /**
     * The minecraft argument is ignored in this stub, unlike Minecraft, where GuiGraphics keeps
     * it.
     */
    public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource bufferSource) {
        this.bufferSource = bufferSource;
    }

    public PoseStack pose() {
        return pose;
    }

    public void flush() {
        bufferSource.endBatch();
    }

    /**
     * Draws nothing in this stub, unlike Minecraft, which fills the rectangle with the colour;
     * hLine and vLine below are empty too.
     */
    public void fill(int minX, int minY, int maxX, int maxY, int color) {
    }

    public void hLine(int minX, int maxX, int y, int color) {
    }

    public void vLine(int x, int minY, int maxY, int color) {
    }

    public int drawString(Font font, String text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    /** Records the text and returns the x just past it. */
    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        if (text == null) return 0;
        drawnText.add(new DrawnText(text, x, y, color));
        return x + font.width(text) + (dropShadow ? 1 : 0);
    }

    public int drawString(Font font, Component text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, text.getString(), x, y, color, dropShadow);
    }

    public void drawCenteredString(Font font, String text, int centerX, int y, int color) {
        drawString(font, text, centerX - font.width(text) / 2, y, color);
    }

    public void drawCenteredString(Font font, Component text, int centerX, int y, int color) {
        drawCenteredString(font, text.getString(), centerX, y, color);
    }

    /** The strings drawn so far, in order. */
    public List<DrawnText> drawnText() {
        return drawnText;
    }

    public record DrawnText(String text, int x, int y, int color) {
    }
}
