// Stand-in for the host class net.neoforged.fml.ModList.
package net.neoforged.fml;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The ids of the mods the game was started with. The host sets them at start, so both the with-
 * and without- paths of a compat check can be run.
 */
public class ModList {
    private static final ModList INSTANCE = new ModList();

    private final Set<String> loaded = new LinkedHashSet<>(Set.of(
            "minecraft", "neoforge", "createarms", "geckolib", "sable", "createbigcannons", "veil"));

    private ModList() {
    }

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return loaded.contains(modId);
    }

    /**
     * Replaces the set of loaded mod ids.
     */
    public void setLoaded(Collection<String> modIds) {
        loaded.clear();
        loaded.addAll(modIds);
    }
}
