// Stand-in for the host class net.minecraft.world.level.storage.WorldData.
package net.minecraft.world.level.storage;

/** The saved settings of a world; here only its name. */
public interface WorldData {
    String getLevelName();
}
