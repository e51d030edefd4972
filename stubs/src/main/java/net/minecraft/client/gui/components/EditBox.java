// Stand-in for the host class net.minecraft.client.gui.components.EditBox.
package net.minecraft.client.gui.components;

import java.util.Objects;
import java.util.function.Predicate;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

/**
 * A one-line text field with a cursor. While focused it takes typed characters and editing keys; a value that the
 * filter refuses is not taken, and the value never grows past the maximum length.
 */
public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int cursorPos;
    private Predicate<String> filter = Objects::nonNull;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setFilter(Predicate<String> filter) {
        this.filter = filter;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) {
            value = value.substring(0, maxLength);
            cursorPos = Math.min(cursorPos, maxLength);
        }
    }

    public String getValue() {
        return value;
    }

    public void setValue(String text) {
        if (!filter.test(text)) return;
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursorPos = value.length();
    }

    /** Inserts at the cursor, cut to the room left, if the filter takes the result. */
    public void insertText(String text) {
        String room = text.substring(0, Math.min(text.length(), maxLength - value.length()));
        String result = value.substring(0, cursorPos) + room + value.substring(cursorPos);
        if (!filter.test(result)) return;
        value = result;
        cursorPos += room.length();
    }

    /** Deletes characters before (negative count) or after (positive count) the cursor. */
    public void deleteChars(int count) {
        int from = Math.max(0, Math.min(cursorPos, cursorPos + count));
        int to = Math.min(value.length(), Math.max(cursorPos, cursorPos + count));
        String result = value.substring(0, from) + value.substring(to);
        if (!filter.test(result)) return;
        value = result;
        cursorPos = from;
    }

    private boolean canConsumeInput() {
        return visible && isFocused() && active;
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        if (!canConsumeInput() || Character.isISOControl(codePoint) || codePoint == '\u00a7') return false;
        insertText(Character.toString(codePoint));
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!canConsumeInput()) return false;
        switch (keyCode) {
            case GLFW.GLFW_KEY_BACKSPACE -> deleteChars(-1);
            case GLFW.GLFW_KEY_DELETE -> deleteChars(1);
            case GLFW.GLFW_KEY_LEFT -> cursorPos = Math.max(0, cursorPos - 1);
            case GLFW.GLFW_KEY_RIGHT -> cursorPos = Math.min(value.length(), cursorPos + 1);
            case GLFW.GLFW_KEY_HOME -> cursorPos = 0;
            case GLFW.GLFW_KEY_END -> cursorPos = value.length();
            default -> {
                return false;
            }
        }
        return true;
    }

    /** A click puts the cursor at the character under the mouse. */
    @Override
    public void onClick(double mouseX, double mouseY) {
        int offset = (int) mouseX - getX() - 4;
        cursorPos = Math.max(0, Math.min(value.length(), (offset + Font.CHAR_WIDTH / 2) / Font.CHAR_WIDTH));
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.drawString(font, value, getX() + 4, getY() + (height - 8) / 2, active ? 0xE0E0E0 : 0x707070);
    }
}
