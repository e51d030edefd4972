// Stand-in for the host class net.minecraft.world.level.LevelAccessor.
package net.minecraft.world.level;

/** A level as events hand it out. */
public interface LevelAccessor extends LevelReader {
}
