// Stand-in for the host class net.minecraft.core.component.DataComponentMap.
package net.minecraft.core.component;

import java.util.LinkedHashMap;
import java.util.Map;

/** A set of data components, each type at most once. */
public interface DataComponentMap {
    /** Collects components. */
    final class Builder {
        private final Map<DataComponentType<?>, Object> map = new LinkedHashMap<>();

        /** Sets a component; a null value removes it. */
        public <T> Builder set(DataComponentType<T> type, T value) {
            if (value == null) {
                this.map.remove(type);
            } else {
                this.map.put(type, value);
            }
            return this;
        }
    }
}
