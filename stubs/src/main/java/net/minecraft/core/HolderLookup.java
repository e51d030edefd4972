// Stand-in for the host class net.minecraft.core.HolderLookup.
package net.minecraft.core;

/** Lookup of registry contents; here only the provider type that save/load calls pass along. */
public interface HolderLookup<T> {

    /** Hands out registry lookups; the stand-in registries are global, so it carries nothing. */
    interface Provider {
    }
}
