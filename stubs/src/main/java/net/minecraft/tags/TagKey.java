// Stand-in for the host class net.minecraft.tags.TagKey.
package net.minecraft.tags;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * A named tag of a registry. The host fills tags from data packs; here their contents are bound
 * in code (the stand-in's vanilla blocks bind themselves, and a test may bind more).
 */
public final class TagKey<T> {
    private static final Map<TagKey<?>, Set<Object>> CONTENTS = new HashMap<>();

    private final ResourceKey<? extends Registry<T>> registry;
    private final ResourceLocation location;

    private TagKey(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        this.registry = registry;
        this.location = location;
    }

    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        return new TagKey<>(registry, location);
    }

    /** Adds a value to this tag (what loading the tag's data would do). */
    public synchronized void bind(T value) {
        CONTENTS.computeIfAbsent(this, k -> new HashSet<>()).add(value);
    }

    /** Whether the value is in this tag. */
    public synchronized boolean contains(T value) {
        Set<Object> set = CONTENTS.get(this);
        return set != null && set.contains(value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TagKey<?> t && t.registry.equals(this.registry) && t.location.equals(this.location);
    }

    @Override
    public int hashCode() {
        return 31 * this.registry.hashCode() + this.location.hashCode();
    }

    @Override
    public String toString() {
        return "TagKey[" + this.registry + " / " + this.location + "]";
    }
}
