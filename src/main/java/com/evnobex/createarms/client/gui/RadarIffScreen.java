package com.evnobex.createarms.client.gui;

import com.evnobex.createarms.network.ModPackets;
import com.evnobex.createarms.register.ModSounds;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Radar IFF console: one four-digit code box and a hand-drawn SET CODE button, hit-tested in
 * mouseClicked. Nothing reaches the server until the button is pressed.
 */
public class RadarIffScreen extends Screen {
    private final BlockPos radarPos;
    private final int currentIff;
    private EditBox iffBox;

    public RadarIffScreen(BlockPos radarPos, int currentIff) {
        super(Component.literal("Radar IFF Settings"));
        this.radarPos = radarPos;
        this.currentIff = currentIff;
    }

    @Override
    protected void init() {
        super.init();
        int centerX = width / 2;
        int centerY = height / 2;

        iffBox = new EditBox(font, centerX + 30, centerY - 20, 60, 16, Component.literal("IFF"));
        // Zero-padded to four digits, so code 42 shows as "0042".
        iffBox.setValue(String.format("%04d", currentIff));
        iffBox.setMaxLength(4);
        iffBox.setFilter(s -> s.matches("[0-9]*"));
        addRenderableWidget(iffBox);
    }

    private void saveIff() {
        try {
            // An empty box throws here, and then nothing is sent. Leading zeros are dropped, so
            // "0042" is sent as 42.
            int iff = Integer.parseInt(iffBox.getValue());
            PacketDistributor.sendToServer(new ModPackets.SetRadarIffPayload(radarPos, iff));
        } catch (NumberFormatException e) {
            // Invalid input: nothing is sent.
        }
    }

    /**
     * Bevelled button drawn like the Iron Dome console's. The hover test includes the right and
     * bottom edges, matching the click bounds.
     */
    private void drawCustomButton(GuiGraphics graphics, int x, int y, int w, int h, String text, int mouseX, int mouseY) {
        boolean hovered = mouseX >= x && mouseX <= x + w && mouseY >= y && mouseY <= y + h;
        int baseColor = hovered ? 0xFF7A7A7A : 0xFF5C5C5C;
        int lightColor = hovered ? 0xFFB0B0B0 : 0xFF8E8E8E;
        int shadowColor = hovered ? 0xFF4A4A4A : 0xFF353535;

        graphics.fill(x, y, x + w, y + h, 0xFF181818);
        graphics.fill(x + 1, y + 1, x + w - 1, y + h - 1, baseColor);
        graphics.fill(x + 1, y + 1, x + w - 1, y + 2, lightColor);
        graphics.fill(x + 1, y + 1, x + 2, y + h - 1, lightColor);
        graphics.fill(x + 1, y + h - 2, x + w - 1, y + h - 1, shadowColor);
        graphics.fill(x + w - 2, y + 1, x + w - 1, y + h - 1, shadowColor);

        int textX = x + (w - font.width(text)) / 2;
        int textY = y + (h - font.lineHeight) / 2 + 1;
        graphics.drawString(font, text, textX, textY, hovered ? 0xFF00FF00 : 0xFF151515, false);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // This hit box must match the drawCustomButton call in render(): 120x20 at centerY + 10.
        int centerX = width / 2;
        int centerY = height / 2;

        if (button == 0 && mouseX >= centerX - 60 && mouseX <= centerX + 60 &&
            mouseY >= centerY + 10 && mouseY <= centerY + 30) {
            // The screen closes even when nothing was sent because of invalid input.
            saveIff();
            playClickSound();
            onClose();
            return true;
        }
        // Other clicks fall through to super so the edit box can take focus.
        return super.mouseClicked(mouseX, mouseY, button);
    }

    private void playClickSound() {
        if (minecraft != null) {
            minecraft.getSoundManager().play(SimpleSoundInstance.forUI(ModSounds.CLICK.get(), 1.0f));
        }
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(0, 0, width, height, 0x80000000);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderBackground(graphics, mouseX, mouseY, partialTick);
        int centerX = width / 2;
        int centerY = height / 2;

        // Panel
        int left = centerX - 100;
        int top = centerY - 60;
        int right = centerX + 100;
        int bottom = centerY + 45;
        graphics.fill(left, top, right, bottom, 0xFF1E1E1E);
        graphics.fill(left, top, right, top + 1, 0xFF4A4A4A);
        graphics.fill(left, top, left + 1, bottom, 0xFF4A4A4A);
        graphics.fill(left, bottom - 1, right, bottom, 0xFF101010);
        graphics.fill(right - 1, top, right, bottom, 0xFF101010);

        graphics.drawCenteredString(font, "--- RADAR IFF SETTINGS ---", centerX, centerY - 50, 0xFF00FF00);
        graphics.drawString(font, "IFF CODE (4 digits):", centerX - 90, centerY - 16, 0xFF00FF00, false);

        drawCustomButton(graphics, centerX - 60, centerY + 10, 120, 20, "SET CODE", mouseX, mouseY);

        // Draws the edit box, the only real widget, over the hand-drawn panel. super.render would
        // draw the background again over the panel.
        iffBox.render(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
