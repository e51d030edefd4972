// Stand-in for the host class com.mojang.blaze3d.platform.Window.
package com.mojang.blaze3d.platform;

/**
 * The game window: a handle, a size in pixels and a GUI scale. The host sets the size.
 */
public class Window {
    private final long window;
    private int width;
    private int height;
    private double guiScale;

    public Window(long window, int width, int height, double guiScale) {
        this.window = window;
        this.width = width;
        this.height = height;
        this.guiScale = guiScale;
    }

    public long getWindow() {
        return window;
    }

    public double getGuiScale() {
        return guiScale;
    }

    public int getScreenWidth() {
        return width;
    }

    public int getScreenHeight() {
        return height;
    }

    public int getGuiScaledWidth() {
        int w = (int) (width / guiScale);
        return width / guiScale > w ? w + 1 : w;
    }

    public int getGuiScaledHeight() {
        int h = (int) (height / guiScale);
        return height / guiScale > h ? h + 1 : h;
    }
}
