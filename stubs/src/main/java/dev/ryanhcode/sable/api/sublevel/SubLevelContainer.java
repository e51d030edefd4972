// Stand-in for the host class dev.ryanhcode.sable.api.sublevel.SubLevelContainer.
package dev.ryanhcode.sable.api.sublevel;

import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.Collection;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * The sub-levels of one level. Each level gets one container, made on first request: a
 * {@link ServerSubLevelContainer} for a server level, a {@link ClientSubLevelContainer} otherwise.
 */
public abstract class SubLevelContainer {
    private static final Map<Level, SubLevelContainer> CONTAINERS = new WeakHashMap<>();

    protected final Level level;

    protected SubLevelContainer(Level level) {
        this.level = level;
    }

    /** The container of the level, or null for a null level. */
    @SuppressWarnings("unchecked")
    public static <T extends SubLevelContainer> T getContainer(Level level) {
        if (level == null) return null;
        synchronized (CONTAINERS) {
            return (T) CONTAINERS.computeIfAbsent(level, l -> l instanceof ServerLevel serverLevel
                    ? new ServerSubLevelContainer(serverLevel)
                    : new ClientSubLevelContainer(l));
        }
    }

    public Level getLevel() {
        return level;
    }

    public abstract Collection<? extends SubLevel> getAllSubLevels();

    /** The sub-level whose plot holds the block position, or null. */
    public SubLevel getContaining(BlockPos pos) {
        for (SubLevel subLevel : getAllSubLevels()) {
            if (subLevel.getPlot().contains(pos)) return subLevel;
        }
        return null;
    }

    /** The sub-level whose plot holds the point, or null. */
    public SubLevel getContaining(Vec3 pos) {
        for (SubLevel subLevel : getAllSubLevels()) {
            if (subLevel.getPlot().contains(pos.x, pos.z)) return subLevel;
        }
        return null;
    }
}
