// Stand-in for the host class net.minecraft.resources.ResourceKey.
package net.minecraft.resources;

import java.util.Objects;

import net.minecraft.core.Registry;

/** The key of an entry: the id of its registry plus its own id. */
public final class ResourceKey<T> {
    private static final ResourceLocation ROOT = ResourceLocation.withDefaultNamespace("root");

    private final ResourceLocation registryName;
    private final ResourceLocation location;

    private ResourceKey(ResourceLocation registryName, ResourceLocation location) {
        this.registryName = registryName;
        this.location = location;
    }

    public static <T> ResourceKey<T> create(ResourceKey<? extends Registry<T>> registryKey, ResourceLocation location) {
        return new ResourceKey<>(registryKey.location, location);
    }

    public static <T> ResourceKey<Registry<T>> createRegistryKey(ResourceLocation location) {
        return new ResourceKey<>(ROOT, location);
    }

    public ResourceLocation location() {
        return this.location;
    }

    @Override
    public boolean equals(Object o) {
        // Compares by value, where the host interns keys so equal keys are the same instance.
        return this == o || o instanceof ResourceKey<?> k && this.registryName.equals(k.registryName)
                && this.location.equals(k.location);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.registryName, this.location);
    }

    @Override
    public String toString() {
        return "ResourceKey[" + this.registryName + " / " + this.location + "]";
    }
}
