// Stand-in for the host class net.minecraft.client.gui.Font.
package net.minecraft.client.gui;

/**
 * Text metrics of a fixed-width font: every character advances {@link #CHAR_WIDTH} pixels; formatting codes
 * (the section sign and the character after it) take no width.
 */
public class Font {
    public static final int CHAR_WIDTH = 6;

    public final int lineHeight = 9;

    public int width(String text) {
        if (text == null) return 0;
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\u00a7') {
                i++;
            } else if (!Character.isLowSurrogate(c)) {
                width += CHAR_WIDTH;
            }
        }
        return width;
    }
}
