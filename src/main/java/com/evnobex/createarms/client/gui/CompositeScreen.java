/*
 * A screen that layers an MFD screen over a parent screen and passes lifecycle calls and input to
 * both. init sizes both inner screens to this screen's dimensions. render paints the parent first
 * and the MFD second, so the MFD sits on top. Key, mouse and scroll events go to the MFD first and
 * reach the parent only if the MFD returns false. Typed characters are the one case sent to both
 * regardless. tick and removed are passed to both.
 */
package com.evnobex.createarms.client.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class CompositeScreen extends Screen {
    private final Screen parentScreen;
    private final MFDScreen mfdScreen;

    public CompositeScreen(Screen parentScreen, MFDScreen mfdScreen) {
        super(Component.literal("Composite Controller MFD"));
        this.parentScreen = parentScreen;
        this.mfdScreen = mfdScreen;
    }

    public Screen getParentScreen() {
        return parentScreen;
    }

    @Override
    protected void init() {
        super.init();
        // Both inner screens are initialised with this minecraft instance, so nothing is set up
        // until it exists.
        if (this.minecraft == null) return;

        // 必要なウィジェットやサイズなどの計算を親画面とMFDに実行させる
        parentScreen.init(this.minecraft, this.width, this.height);
        mfdScreen.init(this.minecraft, this.width, this.height);
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // 1. 親スクリーンを描画
        parentScreen.render(guiGraphics, mouseX, mouseY, partialTick);

        // 2. MFDをその上に描画
        mfdScreen.render(guiGraphics, mouseX, mouseY, partialTick);
    }

    @Override
    public void tick() {
        parentScreen.tick();
        mfdScreen.tick();
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // MFD側が先に入力を取り、処理されなければ親に渡す
        if (mfdScreen.keyPressed(keyCode, scanCode, modifiers)) {
            return true;
        }
        return parentScreen.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean keyReleased(int keyCode, int scanCode, int modifiers) {
        if (mfdScreen.keyReleased(keyCode, scanCode, modifiers)) {
            return true;
        }
        return parentScreen.keyReleased(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        // Both calls run before the results are combined, so a character reaches the parent even
        // when the MFD consumes it.
        boolean mfdHandled = mfdScreen.charTyped(codePoint, modifiers);
        boolean parentHandled = parentScreen.charTyped(codePoint, modifiers);
        return mfdHandled || parentHandled;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (mfdScreen.mouseClicked(mouseX, mouseY, button)) {
            return true;
        }
        return parentScreen.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        if (mfdScreen.mouseReleased(mouseX, mouseY, button)) {
            return true;
        }
        return parentScreen.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (mfdScreen.mouseDragged(mouseX, mouseY, button, dragX, dragY)) {
            return true;
        }
        return parentScreen.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (mfdScreen.mouseScrolled(mouseX, mouseY, scrollX, scrollY)) {
            return true;
        }
        return parentScreen.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public void removed() {
        // Forwards removal so both inner screens get their teardown when this screen goes away.
        parentScreen.removed();
        mfdScreen.removed();
    }
}
