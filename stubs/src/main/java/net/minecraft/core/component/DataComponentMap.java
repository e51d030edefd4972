// Stand-in for the host class net.minecraft.core.component.DataComponentMap.
package net.minecraft.core.component;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** A set of data components, each type at most once. */
public interface DataComponentMap {
    <T> T get(DataComponentType<? extends T> type);

    Set<DataComponentType<?>> keySet();

    static Builder builder() {
        return new Builder();
    }

    /** Collects components, then builds a map of them. */
    final class Builder {
        private final Map<DataComponentType<?>, Object> map = new LinkedHashMap<>();

        Builder() {
        }

        /** Sets a component; a null value removes it. */
        public <T> Builder set(DataComponentType<T> type, T value) {
            if (value == null) {
                this.map.remove(type);
            } else {
                this.map.put(type, value);
            }
            return this;
        }

        public DataComponentMap build() {
            return new Simple(new LinkedHashMap<>(this.map));
        }
    }

    /** A fixed component map. */
    record Simple(Map<DataComponentType<?>, Object> map) implements DataComponentMap {
        @Override
        @SuppressWarnings("unchecked")
        public <T> T get(DataComponentType<? extends T> type) {
            return (T) this.map.get(type);
        }

        @Override
        public Set<DataComponentType<?>> keySet() {
            return Collections.unmodifiableSet(this.map.keySet());
        }
    }
}
