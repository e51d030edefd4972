/*
 * The Iron Dome radar's settings console, mostly drawn by hand. The only real widgets are two
 * digit-only edit boxes, for radius and IFF code. The four ON/OFF toggles and the APPLY SETTINGS
 * button are painted by drawCustomButton in render and hit-tested in mouseClicked against the same
 * centre-relative rectangles, so the two methods must agree on coordinates. The toggles change
 * only local flags copied from the radar. Apply parses the boxes, clamps the radius, sends one
 * payload with every setting and closes the screen.
 */
package com.evnobex.createarms.client.gui;

import com.evnobex.createarms.block.IronDomeRadarBlockEntity;
import com.evnobex.createarms.network.ModPackets;
import com.evnobex.createarms.register.ModSounds;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

public class IronDomeSettingsScreen extends Screen {
    private final IronDomeRadarBlockEntity radar;
    private EditBox radiusBox;
    private EditBox iffBox;
    /**
     * Local copies of the radar's flags; they reach the server only when APPLY SETTINGS is
     * pressed.
     */
    private boolean autoEngage;
    private boolean targetMissiles;
    private boolean targetPlayers;
    private boolean targetShips;

    public IronDomeSettingsScreen(IronDomeRadarBlockEntity radar) {
        super(Component.literal("Iron Dome Control Console"));
        this.radar = radar;
        this.autoEngage = radar.isAutoEngage();
        this.targetMissiles = radar.isTargetMissiles();
        this.targetPlayers = radar.isTargetPlayers();
        this.targetShips = radar.isTargetShips();
    }

    @Override
    protected void init() {
        super.init();
        int centerX = width / 2;
        int centerY = height / 2;

        // 半径入力
        radiusBox = new EditBox(font, centerX + 30, centerY - 50, 70, 16, Component.literal("Radius"));
        // Starts the radius box from the radar's current value.
        radiusBox.setValue(String.valueOf(radar.getScanRadius()));
        // Three digits and the digit filter limit the box to 0 to 999; saveSettings clamps the
        // value further.
        radiusBox.setMaxLength(3);
        radiusBox.setFilter(s -> s.matches("[0-9]*"));
        addRenderableWidget(radiusBox);

        // IFF入力
        iffBox = new EditBox(font, centerX + 30, centerY - 25, 70, 16, Component.literal("IFF"));
        // Pads to four digits, so a code of 42 shows as 0042; parseInt later turns it back into
        // 42.
        iffBox.setValue(String.format("%04d", radar.getIffCode()));
        iffBox.setMaxLength(4);
        // The filter also accepts an empty string, which parseInt rejects in saveSettings.
        iffBox.setFilter(s -> s.matches("[0-9]*"));
        addRenderableWidget(iffBox);
    }

    private void saveSettings() {
        try {
            // An empty box throws here and nothing is sent; the apply handler still closes the
            // screen afterwards.
            int radius = Integer.parseInt(radiusBox.getValue());
            // Clamps to 50..500: 20 becomes 50 and 999 becomes 500. The IFF code is not clamped
            // and stays within 0 to 9999 because of the box.
            if (radius < 50) radius = 50;
            if (radius > 500) radius = 500;
            int iff = Integer.parseInt(iffBox.getValue());
            
            // All seven settings travel in one payload keyed by the radar's position.
            PacketDistributor.sendToServer(
                new ModPackets.UpdateIronDomeSettingsPayload(
                    radar.getBlockPos(), autoEngage, radius, targetMissiles, targetPlayers, targetShips, iff
                )
            );
        } catch (NumberFormatException e) {
            // 何もしない（無効な入力の場合）
        }
    }

    private void drawCustomButton(GuiGraphics graphics, int x, int y, int w, int h, String text, int mouseX, int mouseY) {
        // Hover uses inclusive bounds, the same form as the hit tests in mouseClicked.
        boolean hovered = mouseX >= x && mouseX <= x + w && mouseY >= y && mouseY <= y + h;
        int baseColor = hovered ? 0xFF7A7A7A : 0xFF5C5C5C;
        int lightColor = hovered ? 0xFFB0B0B0 : 0xFF8E8E8E;
        int shadowColor = hovered ? 0xFF4A4A4A : 0xFF353535;
        int borderColor = 0xFF181818;

        // A dark outer fill, an inset base, then light top and left edges and dark bottom and
        // right edges give a raised bevel.
        graphics.fill(x, y, x + w, y + h, borderColor);
        graphics.fill(x + 1, y + 1, x + w - 1, y + h - 1, baseColor);
        graphics.fill(x + 1, y + 1, x + w - 1, y + 2, lightColor);
        graphics.fill(x + 1, y + 1, x + 2, y + h - 1, lightColor);
        graphics.fill(x + 1, y + h - 2, x + w - 1, y + h - 1, shadowColor);
        graphics.fill(x + w - 2, y + 1, x + w - 1, y + h - 1, shadowColor);

        int textWidth = font.width(text);
        // Centres the text: a 16-pixel-wide label in a 70-wide button starts at x + 27.
        int textX = x + (w - textWidth) / 2;
        int textY = y + (h - font.lineHeight) / 2 + 1;
        // Hover turns the text green as well as lightening the face.
        int textColor = hovered ? 0xFF00FF00 : 0xFF151515;
        graphics.drawString(font, text, textX, textY, textColor, false);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        int centerX = width / 2;
        int centerY = height / 2;

        // Only the left button is tested; the rectangles match the drawCustomButton calls in
        // render (x from centerX + 30 to + 100, rows at 0, 25, 50 and 75 with height 18). They lie
        // below the edit boxes, so clicks on the boxes fall through to super.
        if (button == 0) {
            // AUTO 切り替えボタン
            if (mouseX >= centerX + 30 && mouseX <= centerX + 100 &&
                mouseY >= centerY && mouseY <= centerY + 18) {
                autoEngage = !autoEngage;
                playClickSound();
                return true;
            }
            // 迎撃対象ミサイルの切り替え
            if (mouseX >= centerX + 30 && mouseX <= centerX + 100 &&
                mouseY >= centerY + 25 && mouseY <= centerY + 43) {
                targetMissiles = !targetMissiles;
                playClickSound();
                return true;
            }
            // プレイヤーの切り替え
            if (mouseX >= centerX + 30 && mouseX <= centerX + 100 &&
                mouseY >= centerY + 50 && mouseY <= centerY + 68) {
                targetPlayers = !targetPlayers;
                playClickSound();
                return true;
            }
            // 敵船の切り替え
            if (mouseX >= centerX + 30 && mouseX <= centerX + 100 &&
                mouseY >= centerY + 75 && mouseY <= centerY + 93) {
                targetShips = !targetShips;
                playClickSound();
                return true;
            }
            // APPLY SETTINGS ボタン
            if (mouseX >= centerX - 80 && mouseX <= centerX + 80 &&
                mouseY >= centerY + 105 && mouseY <= centerY + 125) {
                // The screen closes even if saveSettings sent nothing because of bad input.
                saveSettings();
                playClickSound();
                onClose();
                return true;
            }
        }
        // Handles everything not caught above, including focusing the edit boxes.
        return super.mouseClicked(mouseX, mouseY, button);
    }

    private void playClickSound() {
        // Plays nothing if the screen has no client attached.
        if (minecraft != null) {
            minecraft.getSoundManager().play(SimpleSoundInstance.forUI(ModSounds.CLICK.get(), 1.0f));
        }
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // A flat half-transparent dim; render calls it itself because it does not call
        // super.render.
        graphics.fill(0, 0, width, height, 0x80000000);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Without super.render, the background is drawn only here and the edit boxes have to be
        // rendered by hand at the end.
        renderBackground(graphics, mouseX, mouseY, partialTick);
        int centerX = width / 2;
        int centerY = height / 2;

        // 背景パネル（メタリック筐体）
        int left = centerX - 150;
        // The console is 300 wide and runs from 120 above the centre to 130 below it.
        int top = centerY - 120;
        int right = centerX + 150;
        int bottom = centerY + 130;

        graphics.fill(left, top, right, bottom, 0xFF1E1E1E);
        // Lighter top and left edges with darker bottom and right edges make the case look raised.
        graphics.fill(left, top, right, top + 1, 0xFF4A4A4A);
        graphics.fill(left, top, left + 1, bottom, 0xFF4A4A4A);
        graphics.fill(left, bottom - 1, right, bottom, 0xFF101010);
        graphics.fill(right - 1, top, right, bottom, 0xFF101010);

        // タイトルパネル
        graphics.drawCenteredString(font, "--- IRON DOME DEFENSE CONSOLE ---", centerX, centerY - 110, 0xFF00FF00);

        // ステータス表示パネル
        int ibLeft = centerX - 140, ibTop = centerY - 95;
        int ibRight = centerX + 140, ibBottom = centerY - 65;
        graphics.fill(ibLeft, ibTop, ibRight, ibBottom, 0xFF000000);
        // The status panel reverses the edge shading, dark on top and left, so it looks sunken.
        graphics.fill(ibLeft, ibTop, ibRight, ibTop + 1, 0xFF101010);
        graphics.fill(ibLeft, ibTop, ibLeft + 1, ibBottom, 0xFF101010);
        graphics.fill(ibLeft, ibBottom - 1, ibRight, ibBottom, 0xFF444444);
        graphics.fill(ibRight - 1, ibTop, ibRight, ibBottom, 0xFF444444);

        String statusText = autoEngage ? "SYSTEM STATUS: ACTIVE [AUTO]" : "SYSTEM STATUS: STANDBY";
        int statusColor = autoEngage ? 0xFF00FF00 : 0xFFFFAA00;
        graphics.drawString(font, statusText, centerX - 130, centerY - 90, statusColor, false);
        // The ammo count is read from the radar every frame; the "/ 20" is fixed text.
        graphics.drawString(font, "AMMO: " + radar.getAmmoCount() + " / 20", centerX - 130, centerY - 78, 0xFF00FF00, false);

        // 設定パネル
        int cpLeft = centerX - 140, cpTop = centerY - 60;
        int cpRight = centerX + 140, cpBottom = centerY + 98;
        graphics.fill(cpLeft, cpTop, cpRight, cpBottom, 0xFF101010);
        graphics.fill(cpLeft + 1, cpTop + 1, cpRight - 1, cpBottom - 1, 0xFF303030);
        graphics.fill(cpLeft + 1, cpTop + 1, cpRight - 1, cpTop + 2, 0xFF4A4A4A);
        graphics.fill(cpLeft + 1, cpTop + 1, cpLeft + 2, cpBottom - 1, 0xFF4A4A4A);
        graphics.fill(cpLeft + 1, cpBottom - 2, cpRight - 1, cpBottom - 1, 0xFF1E1E1E);
        graphics.fill(cpRight - 2, cpTop + 1, cpRight - 1, cpBottom - 1, 0xFF1E1E1E);

        // Labels sit in the left column, 4 pixels below the top of the control on the same row,
        // for example centerY + 4 beside the AUTO button at centerY.
        int leftX = centerX - 130;
        // 半径設定ラベル
        graphics.drawString(font, "迎撃半径 (50-500m):", leftX, centerY - 46, 0xFF00FF00, false);
        // IFF設定ラベル
        graphics.drawString(font, "IFF識別コード (4桁):", leftX, centerY - 21, 0xFF00FF00, false);
        // 自動迎撃モードラベル
        graphics.drawString(font, "自動迎撃モード (AUTO):", leftX, centerY + 4, 0xFF00FF00, false);
        // 迎撃対象ラベル
        graphics.drawString(font, "迎撃対象: ミサイル:", leftX, centerY + 29, 0xFF00FF00, false);
        graphics.drawString(font, "迎撃対象: プレイヤー:", leftX, centerY + 54, 0xFF00FF00, false);
        graphics.drawString(font, "迎撃対象: 敵船/航空機:", leftX, centerY + 79, 0xFF00FF00, false);

        // ボタン描画
        drawCustomButton(graphics, centerX + 30, centerY, 70, 18, autoEngage ? "ON" : "OFF", mouseX, mouseY);
        drawCustomButton(graphics, centerX + 30, centerY + 25, 70, 18, targetMissiles ? "ON" : "OFF", mouseX, mouseY);
        drawCustomButton(graphics, centerX + 30, centerY + 50, 70, 18, targetPlayers ? "ON" : "OFF", mouseX, mouseY);
        drawCustomButton(graphics, centerX + 30, centerY + 75, 70, 18, targetShips ? "ON" : "OFF", mouseX, mouseY);
        // This rectangle must match the APPLY SETTINGS hit test in mouseClicked.
        drawCustomButton(graphics, centerX - 80, centerY + 105, 160, 20, "APPLY SETTINGS", mouseX, mouseY);

        // Draws the edit boxes, the only real widgets, over the hand-drawn panel. super.render
        // would draw the background again over the panel.
        radiusBox.render(graphics, mouseX, mouseY, partialTick);
        iffBox.render(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running while the console is open.
        return false;
    }
}
