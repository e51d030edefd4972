// Stand-in for the host class net.minecraft.core.RegistryAccess.
package net.minecraft.core;

/** Access to the registries of a level; the stand-in registries are global (BuiltInRegistries). */
public interface RegistryAccess extends HolderLookup.Provider {
    RegistryAccess EMPTY = new RegistryAccess() {
    };
}
