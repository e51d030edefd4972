// Stand-in for the host class net.minecraft.core.Registry.
package net.minecraft.core;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Maps ids to objects and back. A registry with a default key (blocks, items) answers unknown
 * ids with its default entry and unknown objects with the default key, like the host's defaulted
 * registries.
 */
public class Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final ResourceLocation defaultKey;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();
    private final Map<ResourceLocation, Holder.Reference<T>> holders = new LinkedHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this(key, null);
    }

    public Registry(ResourceKey<? extends Registry<T>> key, ResourceLocation defaultKey) {
        this.key = key;
        this.defaultKey = defaultKey;
    }

    public ResourceKey<? extends Registry<T>> key() {
        return this.key;
    }

    /** Puts a value under an id; an id or a value can be registered only once. */
    public synchronized T register(ResourceLocation id, T value) {
        if (id == null || value == null) throw new NullPointerException("Registry entry id and value must be set");
        if (this.byId.containsKey(id)) {
            throw new IllegalStateException("Duplicate registration of " + id + " in " + this.key.location());
        }
        if (this.byValue.containsKey(value)) {
            throw new IllegalStateException("Value already registered as " + this.byValue.get(value) + " in "
                    + this.key.location() + ": " + id);
        }
        this.byId.put(id, value);
        this.byValue.put(value, id);
        @SuppressWarnings({"unchecked", "rawtypes"})
        ResourceKey<T> entryKey = ResourceKey.create((ResourceKey) this.key, id);
        this.holders.put(id, new Holder.Reference<>(entryKey, value));
        return value;
    }

    public T get(ResourceLocation id) {
        T value = id == null ? null : this.byId.get(id);
        if (value == null && this.defaultKey != null) value = this.byId.get(this.defaultKey);
        return value;
    }

    public ResourceLocation getKey(T value) {
        ResourceLocation id = this.byValue.get(value);
        return id != null ? id : this.defaultKey;
    }

    public Set<ResourceLocation> keySet() {
        return Collections.unmodifiableSet(this.byId.keySet());
    }

    /** The registered holder of the value, or a bare holder when the value is not registered. */
    public Holder<T> wrapAsHolder(T value) {
        ResourceLocation id = this.byValue.get(value);
        return id != null ? this.holders.get(id) : Holder.direct(value);
    }

    @Override
    public String toString() {
        return "Registry[" + this.key.location() + "]";
    }
}
