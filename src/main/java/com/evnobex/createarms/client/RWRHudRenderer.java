/*
 * Draws the radar warning overlay for the level RWRSystem reports: centered warning text a quarter
 * of the way down the screen and a small RWR marker near the bottom-right, both colored and
 * blinking by level.
 */
package com.evnobex.createarms.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class RWRHudRenderer {

    public static void render(GuiGraphics graphics) {
        int level = RWRSystem.getWarningLevel();
        if (level == 0)
            return;

        Minecraft mc = Minecraft.getInstance();
        int screenWidth = mc.getWindow().getGuiScaledWidth();
        int screenHeight = mc.getWindow().getGuiScaledHeight();

        // Blinking effect
        long time = System.currentTimeMillis();
        boolean blink = true;
        // Level 3 shows for the first 150 ms of every 300, and level 2 for 300 of every 600; at
        // time % 300 == 200 a missile warning is hidden. While hidden, the corner marker is
        // skipped too.
        if (level == 3) { // Triple (Missile) - Fast blink
            blink = (time % 300) < 150;
        } else if (level == 2) { // Double (Lock) - Slow blink
            blink = (time % 600) < 300;
        }
        // Single (Scan) - Always on

        if (!blink)
            return;

        // Color based on level
        String[] lines;
        int color;
        if (level == 3) {
            lines = new String[] { "! MISSILE WARNING !", "INCOMING AAM" };
            color = 0xFFFF0000; // Red
        } else if (level == 2) {
            lines = new String[] { "RADAR LOCK" };
            color = 0xFFFF6600; // Orange
        } else {
            // Any non-zero level other than 2 or 3 gets the scan styling.
            lines = new String[] { "RADAR SCAN" };
            color = 0xFFFFFF00; // Yellow
        }

        int x = screenWidth / 2;
        int y = screenHeight / 4;

        for (int i = 0; i < lines.length; i++) {
            int textWidth = mc.font.width(lines[i]);
            // Each line is centered on x by subtracting half its width, and lines are 12 pixels
            // apart.
            graphics.drawString(mc.font, lines[i], x - textWidth / 2, y + (i * 12), color);
        }

        // Static RWR indicator in the bottom-right corner
        int triX = screenWidth - 40;
        int triY = screenHeight - 60;
        graphics.drawString(mc.font, "RWR", triX, triY, color);
        graphics.drawString(mc.font, level == 3 ? "^^^" : (level == 2 ? "^^" : "^"), triX + 4, triY + 12, color);
    }
}
