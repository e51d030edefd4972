/*
 * A client settings screen with four sliders for RWR, missile launch, bomb release and gun
 * volumes, plus a Done button. Each slider runs from 0 to 200 percent and starts at the matching
 * static field in CreateArmsClientConfig times 100. Every change writes the field straight back as
 * a fraction, so new values take effect while the screen is still open. onClose then saves the
 * config, whether the screen closes through Done or through the default close path.
 */
package com.evnobex.createarms.client.gui;

import com.evnobex.createarms.client.CreateArmsClientConfig;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.gui.widget.ExtendedSlider;

public class CreateArmsSettingsScreen extends Screen {

    public CreateArmsSettingsScreen() {
        super(Component.literal("CreateArms Audio Settings"));
    }

    @Override
    protected void init() {
        // Widgets are stacked down the centre column, 200 wide, starting at y = 50.
        int centerX = this.width / 2;
        int y = 50;

        this.addRenderableWidget(new ExtendedSlider(centerX - 100, y, 200, 20,
                Component.literal("RWR Volume: "), Component.literal("%"), 0, 200, CreateArmsClientConfig.rwrVolume * 100.0, true) {
            @Override
            protected void applyValue() {
                // Converts percent to a multiplier: a slider at 150 stores 1.5, and 0 stores 0.0.
                CreateArmsClientConfig.rwrVolume = (float) this.getValue() / 100.0F;
            }

            @Override
            protected void updateMessage() {
                // The cast truncates, so 99.7 shows as 99%.
                this.setMessage(Component.literal("RWR Volume: " + (int) this.getValue() + "%"));
            }
        });

        // Each slider row is 30 pixels below the last.
        y += 30;
        this.addRenderableWidget(new ExtendedSlider(centerX - 100, y, 200, 20,
                Component.literal("Missile Launch Volume: "), Component.literal("%"), 0, 200, CreateArmsClientConfig.launchVolume * 100.0, true) {
            @Override
            protected void applyValue() {
                CreateArmsClientConfig.launchVolume = (float) this.getValue() / 100.0F;
            }

            @Override
            protected void updateMessage() {
                this.setMessage(Component.literal("Missile Launch Volume: " + (int) this.getValue() + "%"));
            }
        });

        y += 30;
        this.addRenderableWidget(new ExtendedSlider(centerX - 100, y, 200, 20,
                Component.literal("Bomb Release Volume: "), Component.literal("%"), 0, 200, CreateArmsClientConfig.bombVolume * 100.0, true) {
            @Override
            protected void applyValue() {
                CreateArmsClientConfig.bombVolume = (float) this.getValue() / 100.0F;
            }

            @Override
            protected void updateMessage() {
                this.setMessage(Component.literal("Bomb Release Volume: " + (int) this.getValue() + "%"));
            }
        });

        y += 30;
        this.addRenderableWidget(new ExtendedSlider(centerX - 100, y, 200, 20,
                Component.literal("Gun Volume: "), Component.literal("%"), 0, 200, CreateArmsClientConfig.gunVolume * 100.0, true) {
            @Override
            protected void applyValue() {
                CreateArmsClientConfig.gunVolume = (float) this.getValue() / 100.0F;
            }

            @Override
            protected void updateMessage() {
                this.setMessage(Component.literal("Gun Volume: " + (int) this.getValue() + "%"));
            }
        });

        // A larger 40-pixel gap separates the Done button from the sliders.
        y += 40;
        this.addRenderableWidget(Button.builder(Component.literal("Done"), (b) -> this.onClose())
                .bounds(centerX - 100, y, 200, 20)
                .build());
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        // Drawn after super.render so the title sits on top of the background.
        graphics.drawCenteredString(this.font, this.title, this.width / 2, 20, 0xFFFFFF);
    }

    @Override
    public void onClose() {
        // Saves before closing so the values written by the sliders are persisted.
        CreateArmsClientConfig.save();
        super.onClose();
    }
}
