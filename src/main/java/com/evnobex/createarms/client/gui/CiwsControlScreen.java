/*
 * Draws the CIWS control panel opened from a CIC terminal screen and turns clicks on it into
 * packets sent to the server. render() and mouseClicked() each work out the same layout from the
 * screen size, so every button rectangle is defined twice and both copies must stay in step. Up to
 * two linked CIWS positions get a MANUAL RIDE button, which asks the server to start the ride,
 * starts local camera control and closes the screen. An UNLOCK button appears only while the
 * linked radar reports a selected target. The auto-engage switch plate sends a toggle request, and
 * BACK, Escape or Backspace return to the parent terminal screen.
 */
package com.evnobex.createarms.client.gui;

import com.evnobex.createarms.block.CicTerminalBlockEntity;
import com.evnobex.createarms.block.RadarBlockEntity;
import com.evnobex.createarms.client.CiwsCameraHandler;
import com.evnobex.createarms.client.screen.CicTerminalScreen;
import com.evnobex.createarms.network.ModPackets;
import com.evnobex.createarms.register.ModSounds;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;
import org.lwjgl.glfw.GLFW;

public class CiwsControlScreen extends Screen {

    /**
     * Read every frame for the linked CIWS, radar and auto-engage state; its block position
     * identifies the terminal in every packet.
     */
    private final CicTerminalBlockEntity cic;
    /**
     * Screen reopened by goBack().
     */
    private final CicTerminalScreen parentScreen;

    public CiwsControlScreen(CicTerminalBlockEntity cic, CicTerminalScreen parentScreen) {
        super(Component.literal("CIWS Control"));
        this.cic = cic;
        this.parentScreen = parentScreen;
    }

    @Override
    protected void init() {
        super.init();
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // 1. Full-screen background dim overlay
        graphics.fill(0, 0, width, height, 0x60000000);

        // Width and height are rounded down to even numbers, so 427 becomes 426, and
        // mouseClicked() repeats the same rounding.
        int w = (width / 2) * 2;
        int h = (height / 2) * 2;

        // The 320x220 panel is centred: on a 426x240 screen, startX = 213 - 160 = 53 and startY =
        // 120 - 110 = 10.
        int startX = w / 2 - 160;
        int startY = h / 2 - 110;
        int panelW = 320;
        int panelH = 220;

        // 2. Draw main panel background with standard naval grey and double bevels
        graphics.fill(startX, startY, startX + panelW, startY + panelH, 0xFF101010); // Solid black border
        graphics.fill(startX + 1, startY + 1, startX + panelW - 1, startY + panelH - 1, 0xFF1E1E1E); // Panel Body
        // Bevels
        graphics.fill(startX + 1, startY + 1, startX + panelW - 1, startY + 2, 0xFF4A4A4A); // Top light
        graphics.fill(startX + 1, startY + 1, startX + 2, startY + panelH - 1, 0xFF4A4A4A); // Left light
        graphics.fill(startX + 1, startY + panelH - 2, startX + panelW - 1, startY + panelH - 1, 0xFF0A0A0A); // Bottom dark
        graphics.fill(startX + panelW - 2, startY + 1, startX + panelW - 1, startY + panelH - 1, 0xFF0A0A0A); // Right dark

        // Inset display panel for diagnostics
        int scrX = startX + 15;
        // The readout area sits 15 px in from the panel's left edge and 25 px down.
        int scrY = startY + 25;
        int scrW = 290;
        int scrH = 100;
        graphics.fill(scrX, scrY, scrX + scrW, scrY + scrH, 0xFF000000); // Solid black background
        graphics.fill(scrX, scrY, scrX + scrW, scrY + 1, 0xFF101010); // Inset top border (Dark)
        graphics.fill(scrX, scrY, scrX + 1, scrY + scrH, 0xFF101010); // Inset left border (Dark)
        graphics.fill(scrX, scrY + scrH - 1, scrX + scrW, scrY + scrH, 0xFF444444); // Inset bottom border (Light)
        graphics.fill(scrX + scrW - 1, scrY, scrX + scrW, scrY + scrH, 0xFF444444); // Inset right border (Light)

        // 3. Extract linked CIWS structures
        List<BlockPos> linked = cic.getLinkedCiws();

        // Draw Manual Ride buttons within display panel (2 buttons, one for each CIWS)
        if (!linked.isEmpty()) {
            // Capped at two buttons however many CIWS are linked; mouseClicked() uses the same cap
            // and 20 px row spacing for its hit test.
            for (int i = 0; i < linked.size() && i < 2; i++) {
                int btnX = scrX + 180;
                int btnY = scrY + 20 + i * 20;
                int btnW = 95;
                int btnH = 16;

                // Metallic button frame
                graphics.fill(btnX, btnY, btnX + btnW, btnY + btnH, 0xFF101010);
                graphics.fill(btnX + 1, btnY + 1, btnX + btnW - 1, btnY + btnH - 1, 0xFF303030);
                graphics.fill(btnX + 1, btnY + 1, btnX + btnW - 1, btnY + 2, 0xFF4A4A4A);
                graphics.fill(btnX + 1, btnY + 1, btnX + 2, btnY + btnH - 1, 0xFF4A4A4A);
                graphics.fill(btnX + 1, btnY + btnH - 2, btnX + btnW - 1, btnY + btnH - 1, 0xFF1E1E1E);
                graphics.fill(btnX + btnW - 2, btnY + 1, btnX + btnW - 1, btnY + btnH - 1, 0xFF1E1E1E);

                // An x offset of 47 puts the text near the middle of the 95 px button.
                graphics.drawCenteredString(font, "MANUAL RIDE", btnX + 47, btnY + 4, 0xFF00FF44); // Classic Green text
            }
        }

        // Draw Lock Target / UNLOCK button
        UUID lockUUID = null;
        // Lock state comes from the linked radar's selected target, so with no radar the UNLOCK
        // button is never drawn.
        RadarBlockEntity radar = cic.getLinkedRadar();
        if (radar != null) {
            lockUUID = radar.getSelectedTargetUUID();
        }

        if (lockUUID != null) {
            // Placed at scrY + 70, below the two ride rows at scrY + 20 and scrY + 40.
            int unlX = scrX + 180;
            int unlY = scrY + 70;
            int unlW = 95;
            int unlH = 16;

            graphics.fill(unlX, unlY, unlX + unlW, unlY + unlH, 0xFF101010);
            graphics.fill(unlX + 1, unlY + 1, unlX + unlW - 1, unlY + unlH - 1, 0xFF3A2525); // Crimson themed inner
            graphics.fill(unlX + 1, unlY + 1, unlX + unlW - 1, unlY + 2, 0xFF5C3C3C);
            graphics.fill(unlX + 1, unlY + 1, unlX + 2, unlY + unlH - 1, 0xFF5C3C3C);
            graphics.fill(unlX + 1, unlY + unlH - 2, unlX + unlW - 1, unlY + unlH - 1, 0xFF1E0E0E);
            graphics.fill(unlX + unlW - 2, unlY + 1, unlX + unlW - 1, unlY + unlH - 1, 0xFF1E0E0E);

            graphics.drawCenteredString(font, "UNLOCK", unlX + 47, unlY + 4, 0xFFFF4444);
        }

        // Draw Diagnostics headers
        graphics.pose().pushPose();
        // Text drawn inside this push is scaled by 1.25, so each coordinate is first multiplied by
        // 0.8 to land where intended: x 200 becomes 160, which the scale maps back to 200.
        graphics.pose().scale(1.25f, 1.25f, 1f);
        float invS = 0.8f;
        graphics.drawCenteredString(font, "CIWS REMOTE CONTROL MATRIX", (int) ((w / 2) * invS), (int) ((scrY + 6) * invS), 0xFF00FF00);
        // Diagnostics content
        if (linked.isEmpty()) {
            graphics.drawCenteredString(font, "NO CIWS BREECH LINKED", (int) ((w / 2) * invS), (int) ((scrY + 45) * invS), 0xFFFF2222);
            graphics.drawCenteredString(font, "Link CIWS using Weapon Linker first.", (int) ((w / 2) * invS), (int) ((scrY + 60) * invS), 0xFF8E8E8E);
        } else {
            // Rows use the same 20 px step as the ride buttons, so each label lines up with its
            // button.
            for (int i = 0; i < linked.size() && i < 2; i++) {
                BlockPos pos = linked.get(i);
                String txt = String.format("CIWS #%d: [%d, %d, %d]", i + 1, pos.getX(), pos.getY(), pos.getZ());
                graphics.drawString(font, txt, (int) ((scrX + 10) * invS), (int) ((scrY + 24 + i * 20) * invS), 0xFF00FF00, true);
            }
        }

        if (lockUUID != null) {
            graphics.drawString(font, "LOCK ACTIVE: YES", (int) ((scrX + 10) * invS), (int) ((scrY + 74) * invS), 0xFFFF3333, true);
        } else {
            graphics.drawString(font, "LOCK ACTIVE: NO (AUTO)", (int) ((scrX + 10) * invS), (int) ((scrY + 74) * invS), 0xFF8E8E8E, true);
        }
        // Popped before the plate is drawn so the scale does not apply to later draws.
        graphics.pose().popPose();

        // 4. Auto Engage Toggle Plate (Bottom Left)
        int swPlateX = startX + 20;
        int swPlateY = startY + 135;
        int swPlateW = 110;
        int swPlateH = 65;

        graphics.fill(swPlateX, swPlateY, swPlateX + swPlateW, swPlateY + swPlateH, 0xFF101010); // Plate body
        graphics.fill(swPlateX + 1, swPlateY + 1, swPlateX + swPlateW - 1, swPlateY + swPlateH - 1, 0xFF2A2A2A);
        // Plate bevels
        graphics.fill(swPlateX + 1, swPlateY + 1, swPlateX + swPlateW - 1, swPlateY + 2, 0xFF4A4A4A);
        graphics.fill(swPlateX + 1, swPlateY + 1, swPlateX + 2, swPlateY + swPlateH - 1, 0xFF4A4A4A);
        graphics.fill(swPlateX + 1, swPlateY + swPlateH - 2, swPlateX + swPlateW - 1, swPlateY + swPlateH - 1, 0xFF1E1E1E);
        graphics.fill(swPlateX + swPlateW - 2, swPlateY + 1, swPlateX + swPlateW - 1, swPlateY + swPlateH - 1, 0xFF1E1E1E);

        // Draw the auto-engage toggle switch
        boolean autoOn = cic.isCiwsAutoEngage();
        int buttonCenterX = swPlateX + swPlateW / 2;
        int buttonCenterY = swPlateY + swPlateH / 2 + 3;

        drawToggleSwitch(graphics, buttonCenterX, buttonCenterY, autoOn, "AUTO ENGAGE", "ON", "OFF");

        // 5. BACK button (Bottom Right)
        int backX = startX + panelW - 110;
        // BACK sits 110 px in from the panel's right edge and 45 px up from its bottom.
        int backY = startY + panelH - 45;
        int backW = 90;
        int backH = 24;

        // Borders
        graphics.fill(backX, backY, backX + backW, backY + backH, 0xFF101010);
        graphics.fill(backX + 1, backY + 1, backX + backW - 1, backY + backH - 1, 0xFF3A2020); // Red tinted inner
        graphics.fill(backX + 1, backY + 1, backX + backW - 1, backY + 2, 0xFF5A3030);
        graphics.fill(backX + 1, backY + 1, backX + 2, backY + backH - 1, 0xFF5A3030);
        graphics.fill(backX + 1, backY + backH - 2, backX + backW - 1, backY + backH - 1, 0xFF1C0E0E);
        graphics.fill(backX + backW - 2, backY + 1, backX + backW - 1, backY + backH - 1, 0xFF1C0E0E);

        graphics.drawCenteredString(font, "BACK", backX + 45, backY + 8, 0xFFFF2222);

        super.render(graphics, mouseX, mouseY, partialTick);
    }

    /**
     * Draws a lever switch centred on (centerX, centerY): an 18x26 case, a 10x10 socket, and a
     * handle and cap thrown above the centre when active or below it when not. The top label is
     * lit green when active and the bottom label when inactive, and the caption is drawn above the
     * switch at 1.25 scale.
     */
    private void drawToggleSwitch(GuiGraphics graphics, int centerX, int centerY, boolean isActive, String label, String topLabel, String bottomLabel) {
        // Outer physical case bounds (18x26)
        int caseW = 18;
        int caseH = 26;
        int caseX = centerX - caseW / 2;
        int caseY = centerY - caseH / 2;

        // Background / Base
        graphics.fill(caseX, caseY, caseX + caseW, caseY + caseH, 0xFF1C1C1C);
        graphics.fill(caseX + 1, caseY + 1, caseX + caseW - 1, caseY + caseH - 1, 0xFF353535);

        // Inset dark pivot socket
        int trackW = 10;
        int trackH = 10;
        int trackX = centerX - trackW / 2;
        int trackY = centerY - trackH / 2;
        graphics.fill(trackX, trackY, trackX + trackW, trackY + trackH, 0xFF151515);

        // Active: the handle runs from 11 px above the centre down to the centre, and the 8x6 cap
        // starts 14 px above it, one pixel past the case's top edge at 13 px.
        if (isActive) {
            // Bat handle thrown up when active
            int batX = centerX - 2;
            int batY = centerY - 11;
            graphics.fill(batX, batY, batX + 4, batY + 11, 0xFF666666); // Bat drum handle
            graphics.fill(batX + 1, batY, batX + 3, batY + 11, 0xFF9E9E9E); // Bright reflective shine

            // Handle element (cylindrical silver tumbler cap)
            int hX = centerX - 4;
            int hY = centerY - 14;
            graphics.fill(hX, hY, hX + 8, hY + 6, 0xFF7D7D7D); // Dark rim
            graphics.fill(hX + 1, hY + 1, hX + 7, hY + 5, 0xFFCCCCCC); // Bright reflective face
        } else {
            // Bat handle thrown down when OFF
            int batX = centerX - 2;
            int batY = centerY;
            graphics.fill(batX, batY, batX + 4, batY + 11, 0xFF444444); // Bat drum handle
            graphics.fill(batX + 1, batY, batX + 3, batY + 11, 0xFF6E6E6E); // Matte reflective shine

            // Handle element (cylindrical silver tumbler cap)
            int hX = centerX - 4;
            int hY = centerY + 8;
            graphics.fill(hX, hY, hX + 8, hY + 6, 0xFF505050); // Dark rim
            graphics.fill(hX + 1, hY + 1, hX + 7, hY + 5, 0xFF8E8E8E); // Reflective face
        }

        // Label colours for the current switch position
        int activeColor = 0xFF00FF00;
        int inactiveColor = 0xFF7A7A7A;

        // Top label: ON
        int twT = font.width(topLabel);
        // Centred by subtracting half the text width, 21 px above the centre so it clears the
        // raised cap.
        graphics.drawString(font, topLabel, centerX - twT / 2, centerY - 21, isActive ? activeColor : inactiveColor, true);

        // Bottom label: OFF
        int twB = font.width(bottomLabel);
        graphics.drawString(font, bottomLabel, centerX - twB / 2, centerY + 14, !isActive ? activeColor : inactiveColor, true);

        // Main switch caption
        graphics.pose().pushPose();
        graphics.pose().scale(1.25f, 1.25f, 1f);
        float invS = 0.8f;
        int twLabel = font.width(label);
        // Uses the same 0.8 correction for the 1.25 scale; the extra 10 px shifts the caption
        // left.
        graphics.drawString(font, label, (int) ((centerX - twLabel / 2 - 10) * invS), (int) ((centerY - 31) * invS), 0xFFB0B0B0, true);
        graphics.pose().popPose();
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Repeats the layout from render(); any position or size changed there must also be
        // changed here, or clicks will miss the drawn buttons.
        int w = (width / 2) * 2;
        int h = (height / 2) * 2;

        int startX = w / 2 - 160;
        int startY = h / 2 - 110;
        int panelW = 320;
        int panelH = 220;

        // 1. Check if Toggle Plate was clicked
        int swPlateX = startX + 20;
        int swPlateY = startY + 135;
        int swPlateW = 110;
        int swPlateH = 65;

        // Bounds are inclusive on every side, and the whole 110x65 plate is the hit area, not just
        // the lever.
        if (mouseX >= swPlateX && mouseX <= swPlateX + swPlateW
                && mouseY >= swPlateY && mouseY <= swPlateY + swPlateH) {
            // Toggle and play UI click
            minecraft.getSoundManager().play(SimpleSoundInstance.forUI(ModSounds.CLICK.get(), 1.0F));
            // Only a request is sent; the drawn switch follows cic.isCiwsAutoEngage(), not this
            // click.
            PacketDistributor.sendToServer(
                    new ModPackets.ToggleAutoEngagePayload(cic.getBlockPos(), false));
            return true;
        }

        // 2. Check if Manual Ride buttons were clicked
        List<BlockPos> linked = cic.getLinkedCiws();
        int scrX = startX + 15;
        int scrY = startY + 25;

        // Uses the same two-button cap and row geometry as render(); button i belongs to
        // linked.get(i).
        for (int i = 0; i < linked.size() && i < 2; i++) {
            int btnX = scrX + 180;
            int btnY = scrY + 20 + i * 20;
            int btnW = 95;
            int btnH = 16;

            if (mouseX >= btnX && mouseX <= btnX + btnW && mouseY >= btnY && mouseY <= btnY + btnH) {
                // Start manual ride
                minecraft.getSoundManager().play(SimpleSoundInstance.forUI(ModSounds.CLICK.get(), 1.0F));
                // The server is told first, then local camera control starts, then the screen
                // closes with setScreen(null) rather than goBack(), so the terminal screen is not
                // reopened.
                PacketDistributor.sendToServer(
                        new ModPackets.StartCiwsRidePayload(cic.getBlockPos(), linked.get(i)));

                // Start CIWS camera control and clear screen
                CiwsCameraHandler.startControl(cic.getBlockPos(), linked.get(i));
                minecraft.setScreen(null); // close GUI smoothly
                return true;
            }
        }

        // 3. Check if Lock Target / UNLOCK button was clicked
        UUID lockUUID = null;
        RadarBlockEntity radar = cic.getLinkedRadar();
        if (radar != null) {
            lockUUID = radar.getSelectedTargetUUID();
        }
        if (lockUUID != null) {
            int unlX = scrX + 180;
            int unlY = scrY + 70;
            int unlW = 95;
            int unlH = 16;
            if (mouseX >= unlX && mouseX <= unlX + unlW && mouseY >= unlY && mouseY <= unlY + unlH) {
                // Unlock target
                minecraft.getSoundManager().play(SimpleSoundInstance.forUI(ModSounds.CLICK.get(), 1.0F));
                // Sends a null target to clear the radar's lock.
                PacketDistributor.sendToServer(
                        new ModPackets.SelectRadarTargetPayload(cic.getBlockPos(), null));
                return true;
            }
        }

        // 4. Check if BACK button was clicked
        int backX = startX + panelW - 110;
        int backY = startY + panelH - 45;
        int backW = 90;
        int backH = 24;

        if (mouseX >= backX && mouseX <= backX + backW && mouseY >= backY && mouseY <= backY + backH) {
            goBack();
            return true;
        }

        // A click outside every region falls through to the default Screen handling.
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Escape is handled here so it returns to the parent screen instead of closing the GUI;
        // Backspace does the same.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE || keyCode == GLFW.GLFW_KEY_BACKSPACE) {
            goBack();
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    private void goBack() {
        minecraft.getSoundManager().play(SimpleSoundInstance.forUI(ModSounds.CLICK.get(), 1.0F));
        minecraft.setScreen(parentScreen);
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the game running behind this screen in single player.
        return false;
    }
}
