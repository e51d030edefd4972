// Stand-in for the host class net.minecraft.network.syncher.SynchedEntityData.
package net.minecraft.network.syncher;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * An entity's synched values by accessor. A set that changes a value marks it dirty; the server
 * side packs the dirty values and the client side applies them with assignValues.
 */
public class SynchedEntityData {
    // Highest id defined so far per entity class; a subclass continues after its superclass.
    private static final Map<Class<?>, Integer> ID_REGISTRY = new IdentityHashMap<>();

    private final DataItem<?>[] items;
    private boolean isDirty;

    private SynchedEntityData(DataItem<?>[] items) {
        this.items = items;
    }

    /** Makes the next accessor id for the class, after those of its superclasses. */
    public static <T> EntityDataAccessor<T> defineId(Class<?> clazz, EntityDataSerializer<T> serializer) {
        synchronized (ID_REGISTRY) {
            int id;
            if (ID_REGISTRY.containsKey(clazz)) {
                id = ID_REGISTRY.get(clazz) + 1;
            } else {
                int parent = -1;
                for (Class<?> c = clazz.getSuperclass(); c != null; c = c.getSuperclass()) {
                    if (ID_REGISTRY.containsKey(c)) {
                        parent = ID_REGISTRY.get(c);
                        break;
                    }
                }
                id = parent + 1;
            }
            if (id > 254) throw new IllegalArgumentException("Data value id is too big with " + id + "! (Max is 254)");
            ID_REGISTRY.put(clazz, id);
            return serializer.createAccessor(id);
        }
    }

    private <T> DataItem<T> getItem(EntityDataAccessor<T> accessor) {
        @SuppressWarnings("unchecked")
        DataItem<T> item = accessor.id() < this.items.length ? (DataItem<T>) this.items[accessor.id()] : null;
        if (item == null) throw new IllegalArgumentException("Accessor " + accessor + " was not defined for this entity");
        return item;
    }

    public <T> T get(EntityDataAccessor<T> accessor) {
        return getItem(accessor).value;
    }

    public <T> void set(EntityDataAccessor<T> accessor, T value) {
        DataItem<T> item = getItem(accessor);
        if (!Objects.equals(value, item.value)) {
            item.value = value;
            item.dirty = true;
            this.isDirty = true;
        }
    }

    /** The changed values since the last call, clearing the dirty flags; null when none changed. */
    public List<DataValue<?>> packDirty() {
        if (!this.isDirty) return null;
        List<DataValue<?>> values = new ArrayList<>();
        for (DataItem<?> item : this.items) {
            if (item != null && item.dirty) {
                item.dirty = false;
                values.add(item.value());
            }
        }
        this.isDirty = false;
        return values;
    }

    /** Applies values received from the other side. */
    public void assignValues(List<DataValue<?>> values) {
        for (DataValue<?> value : values) assign(value);
    }

    private <T> void assign(DataValue<T> value) {
        @SuppressWarnings("unchecked")
        DataItem<T> item = (DataItem<T>) this.items[value.id()];
        if (item.accessor.serializer() != value.serializer()) {
            throw new IllegalStateException("Invalid entity data item type for field " + value.id());
        }
        item.value = value.value();
    }

    /** One synched value being sent. */
    public record DataValue<T>(int id, EntityDataSerializer<T> serializer, T value) {
    }

    private static final class DataItem<T> {
        final EntityDataAccessor<T> accessor;
        T value;
        boolean dirty;

        DataItem(EntityDataAccessor<T> accessor, T value) {
            this.accessor = accessor;
            this.value = value;
        }

        DataValue<T> value() {
            return new DataValue<>(this.accessor.id(), this.accessor.serializer(), this.accessor.serializer().copy(this.value));
        }
    }

    /** Collects the defined values of an entity (its defineSynchedData), then builds the data. */
    public static class Builder {
        private final Object holder;
        private final List<DataItem<?>> items = new ArrayList<>();

        public Builder(Object holder) {
            this.holder = holder;
        }

        public <T> Builder define(EntityDataAccessor<T> accessor, T value) {
            int id = accessor.id();
            while (this.items.size() <= id) this.items.add(null);
            if (this.items.get(id) != null) {
                throw new IllegalArgumentException("Duplicate id value for " + id + " in " + this.holder.getClass().getName());
            }
            this.items.set(id, new DataItem<>(accessor, value));
            return this;
        }

        public SynchedEntityData build() {
            return new SynchedEntityData(this.items.toArray(new DataItem<?>[0]));
        }
    }
}
