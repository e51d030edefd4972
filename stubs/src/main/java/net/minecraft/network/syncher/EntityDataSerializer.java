// Stand-in for the host class net.minecraft.network.syncher.EntityDataSerializer.
package net.minecraft.network.syncher;

/** How one type of synched entity value is handled; values are immutable here, so copy is identity. */
public interface EntityDataSerializer<T> {
    default T copy(T value) {
        return value;
    }

    default EntityDataAccessor<T> createAccessor(int id) {
        return new EntityDataAccessor<>(id, this);
    }
}
