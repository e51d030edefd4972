// Stand-in for the host class net.neoforged.neoforge.client.gui.widget.ExtendedSlider.
package net.neoforged.neoforge.client.gui.widget;

import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

/**
 * A slider over a range [minValue, maxValue] that moves in whole steps of 1 and shows
 * prefix + value + suffix when drawString is set.
 */
public class ExtendedSlider extends AbstractSliderButton {
    protected final Component prefix;
    protected final Component suffix;
    protected final double minValue;
    protected final double maxValue;
    /**
     * Fixed at 1 here; the library class also has a constructor that takes a step size and a
     * precision, and this stub lacks it.
     */
    protected final double stepSize = 1.0D;
    protected final boolean drawString;

    public ExtendedSlider(int x, int y, int width, int height, Component prefix, Component suffix,
            double minValue, double maxValue, double currentValue, boolean drawString) {
        super(x, y, width, height, Component.empty(), 0.0D);
        this.prefix = prefix;
        this.suffix = suffix;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.drawString = drawString;
        this.value = snapToNearest((currentValue - minValue) / (maxValue - minValue));
        updateMessage();
    }

    /**
     * The current value in the slider's range.
     */
    public double getValue() {
        return value * (maxValue - minValue) + minValue;
    }

    public String getValueString() {
        return Long.toString(Math.round(getValue()));
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        setValueFromMouse(mouseX);
    }

    @Override
    protected void onDrag(double mouseX, double mouseY, double dragX, double dragY) {
        setValueFromMouse(mouseX);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        boolean left = keyCode == GLFW.GLFW_KEY_LEFT;
        if (left || keyCode == GLFW.GLFW_KEY_RIGHT) {
            double step = (left ? -stepSize : stepSize) / (maxValue - minValue);
            setFractionalValue(value + step);
            return true;
        }
        return false;
    }

    private void setValueFromMouse(double mouseX) {
        setFractionalValue((mouseX - (getX() + 4)) / (width - 8));
    }

    private void setFractionalValue(double fractionalValue) {
        double old = value;
        value = snapToNearest(fractionalValue);
        if (old != value) {
            applyValue();
        }
        updateMessage();
    }

    /**
     * Clamps a fraction of the range to [0, 1] and rounds it to the nearest whole step.
     */
    private double snapToNearest(double fraction) {
        double clamped = Math.max(0.0D, Math.min(1.0D, fraction));
        double raw = clamped * (maxValue - minValue) + minValue;
        double stepped = Math.round(raw / stepSize) * stepSize;
        stepped = Math.max(minValue, Math.min(maxValue, stepped));
        return (stepped - minValue) / (maxValue - minValue);
    }

    /**
     * Called when the value changes; does nothing here.
     */
    @Override
    protected void applyValue() {
    }

    @Override
    protected void updateMessage() {
        if (drawString) {
            setMessage(Component.literal(prefix.getString() + getValueString() + suffix.getString()));
        } else {
            setMessage(Component.empty());
        }
    }
}
