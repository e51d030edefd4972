// Stand-in for the host class net.minecraft.client.OptionInstance.
package net.minecraft.client;

/**
 * One game option's value.
 */
public class OptionInstance<T> {
    private final String caption;
    private T value;

    public OptionInstance(String caption, T initialValue) {
        this.caption = caption;
        this.value = initialValue;
    }

    public T get() {
        return value;
    }

    @Override
    public String toString() {
        return caption + "=" + value;
    }
}
