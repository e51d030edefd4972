// Stand-in for the host class net.minecraft.core.component.DataComponentType.
package net.minecraft.core.component;

/** The key of one kind of data component; T is its value type. Compared by identity. */
public interface DataComponentType<T> {

    static <T> Builder<T> builder() {
        return new Builder<>();
    }

    /** Builds a component type. */
    final class Builder<T> {
        Builder() {
        }

        public DataComponentType<T> build() {
            return new DataComponentType<>() {
            };
        }
    }
}
