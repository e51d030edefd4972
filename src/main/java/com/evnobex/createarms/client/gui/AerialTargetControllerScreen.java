/*
 * A client screen for editing an aerial target controller's orbit radius, altitude, speed and
 * on/off state. The constructor copies the four values from the block entity into local fields,
 * three sliders write back into those fields through callbacks, and sendSettings packs all four
 * with the block position into one payload for the server. The toggle button sends at once; the
 * apply button sends and then closes. Slider changes reach the server only through one of those
 * two buttons. Each frame draws a dimmed panel, then the widgets, then text labels and the orbit
 * center read live from the block entity.
 */
package com.evnobex.createarms.client.gui;

import com.evnobex.createarms.block.AerialTargetControllerBlockEntity;
import com.evnobex.createarms.network.AerialTargetSettingsPayload;

import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

public class AerialTargetControllerScreen extends Screen {

    private final AerialTargetControllerBlockEntity blockEntity;
    /**
     * Working copies that the sliders and the toggle edit; sendSettings sends them, and the block
     * entity is not written directly.
     */
    private float radius;
    private float altitude;
    private float speed;
    private boolean active;

    private ArmSlider radiusSlider;
    private ArmSlider altitudeSlider;
    private ArmSlider speedSlider;
    private Button toggleButton;

    private static final int WIDTH = 256;
    private static final int HEIGHT = 180;

    public AerialTargetControllerScreen(AerialTargetControllerBlockEntity be) {
        super(Component.translatable("gui.createarms.aerial_target_controller"));
        this.blockEntity = be;
        this.radius = be.getOrbitRadius();
        this.altitude = be.getOrbitAltitude();
        this.speed = be.getOrbitSpeed();
        this.active = be.isActive();
    }

    @Override
    protected void init() {
        super.init();
        // Centres the fixed 256x180 panel; on a 400-wide window, left is (400 - 256) / 2 = 72.
        int left = (this.width - WIDTH) / 2;
        int top = (this.height - HEIGHT) / 2;

        // 軌道半径バー
        this.radiusSlider = new ArmSlider(left + 80, top + 36, 160, 20, "Orbit Radius",
                (this.radius - 10f) / 190f, 10f, 200f, v -> this.radius = v);
        // The start position (radius - 10) / 190 undoes ArmSlider's min + value * (max - min) for
        // the range 10 to 200, so a stored radius of 105 starts the knob at 0.5.
        this.addRenderableWidget(this.radiusSlider);

        // 高度バー
        this.altitudeSlider = new ArmSlider(left + 80, top + 68, 160, 20, "Altitude",
                (this.altitude - 10f) / 290f, 10f, 300f, v -> this.altitude = v);
        // The same mapping over 10 to 300: an altitude of 155 gives (155 - 10) / 290 = 0.5.
        this.addRenderableWidget(this.altitudeSlider);

        // 旋回速度バー
        this.speedSlider = new ArmSlider(left + 80, top + 100, 160, 20, "Orbit Speed",
                (this.speed - 0.5f) / 9.5f, 0.5f, 10f, v -> this.speed = v);
        // The speed range 0.5 to 10 spans 9.5, which is under 20, so this slider's own label shows
        // one decimal place.
        this.addRenderableWidget(this.speedSlider);

        // トグルボタン
        this.toggleButton = Button.builder(getToggleLabel(), btn -> {
            // The flip, the relabel and the send happen in one click, so the server gets the new
            // state together with whatever slider values are current.
            this.active = !this.active;
            btn.setMessage(getToggleLabel());
            sendSettings();
        }).bounds(left + 80, top + 134, 160, 20).build();
        this.addRenderableWidget(this.toggleButton);

        // 確定ボタン
        Button applyBtn = Button.builder(Component.translatable("gui.createarms.atc.apply"), btn -> {
            // Sends before closing, so the payload carries the last slider values.
            sendSettings();
            this.onClose();
        }).bounds(left + 80, top + 160, 160, 20).build();
        this.addRenderableWidget(applyBtn);
    }

    /**
     * The label names the action the next press will take, so an active controller shows the stop
     * text.
     */
    private Component getToggleLabel() {
        return this.active
                ? Component.translatable("gui.createarms.atc.stop")
                : Component.translatable("gui.createarms.atc.start");
    }

    /**
     * The block position in the payload is what lets the receiver find the controller the values
     * belong to.
     */
    private void sendSettings() {
        PacketDistributor.sendToServer(new AerialTargetSettingsPayload(
                blockEntity.getBlockPos(), radius, altitude, speed, active));
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Replaces the default background with a flat half-transparent dim and the panel.
        graphics.fill(0, 0, this.width, this.height, 0x80000000);

        // Uses the same centring as init so the drawn panel lines up under the widgets placed
        // there.
        int left = (this.width - WIDTH) / 2;
        int top = (this.height - HEIGHT) / 2;

        // パネル背景
        graphics.fill(left, top, left + WIDTH, top + HEIGHT, 0xCC1A1A2E);
        // 枠線
        graphics.fill(left + 1, top + 1, left + WIDTH - 1, top + 2, 0xFF4FC3F7);
        graphics.fill(left + 1, top + HEIGHT - 2, left + WIDTH - 1, top + HEIGHT - 1, 0xFF4FC3F7);
        graphics.fill(left + 1, top + 1, left + 2, top + HEIGHT - 1, 0xFF4FC3F7);
        graphics.fill(left + WIDTH - 2, top + 1, left + WIDTH - 1, top + HEIGHT - 1, 0xFF4FC3F7);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // super.render draws the overridden background and all the widgets, so the labels below
        // are painted on top of the panel.
        super.render(graphics, mouseX, mouseY, partialTick);

        int left = (this.width - WIDTH) / 2;
        int top = (this.height - HEIGHT) / 2;

        // タイトル
        graphics.drawString(this.font, Component.translatable("gui.createarms.aerial_target_controller"),
                left + 8, top + 8, 0xFF4FC3F7);

        // ラベル
        graphics.drawString(this.font, "Orbit Radius: " + Math.round(radius), left + 8, top + 42, 0xFFCCCCCC);
        // The labels read the screen's fields, which the slider callbacks update while dragging,
        // not the block entity.
        graphics.drawString(this.font, "Altitude: " + Math.round(altitude), left + 8, top + 74, 0xFFCCCCCC);
        graphics.drawString(this.font, "Speed: " + String.format("%.1f", speed), left + 8, top + 106, 0xFFCCCCCC);

        // 中心位置情報
        if (blockEntity.getOrbitCenterPos() != null) {
            BlockPos cp = blockEntity.getOrbitCenterPos();
            graphics.drawString(this.font, "Center: " + cp.getX() + ", " + cp.getY() + ", " + cp.getZ(),
                    left + 8, top + 132, 0xFF80CBC4);
        } else {
            // Shown while the block entity has no orbit center.
            graphics.drawString(this.font, "No center (use Weapon Linker)", left + 8, top + 132, 0xFFFF8A65);
        }
    }

    @Override
    public boolean isPauseScreen() {
        // Keeps the game running while the screen is open.
        return false;
    }

    // --- 内部クラス: ARMバースタイルスライダー ---

    private static class ArmSlider extends AbstractSliderButton {
        /**
         * Bounds that turn the slider's 0..1 position into a real value.
         */
        private final float min, max;
        private final Consumer<Float> onChange;
        private final String label;

        ArmSlider(int x, int y, int width, int height, String label, double normalizedValue, float min, float max, Consumer<Float> onChange) {
            super(x, y, width, height, Component.literal(label), normalizedValue);
            this.label = label;
            this.min = min;
            this.max = max;
            this.onChange = onChange;
            // Sets the label once at construction, so the value shows before the first drag.
            this.updateMessage();
        }

        @Override
        protected void updateMessage() {
            // At position 0.5 on the radius slider this gives 10 + 0.5 * 190 = 105; a range of 20
            // or more prints whole numbers and a smaller one prints one decimal.
            float val = min + (float) this.value * (max - min);
            if (max - min < 20) {
                this.setMessage(Component.literal(label + ": " + String.format("%.1f", val)));
            } else {
                this.setMessage(Component.literal(label + ": " + Math.round(val)));
            }
        }

        @Override
        protected void applyValue() {
            // Uses the same formula as updateMessage and passes the result to the screen's
            // callback.
            float val = min + (float) this.value * (max - min);
            onChange.accept(val);
        }
    }
}
