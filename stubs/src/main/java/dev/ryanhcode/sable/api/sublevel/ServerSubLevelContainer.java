// Stand-in for the host class dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer.
package dev.ryanhcode.sable.api.sublevel;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.plot.LevelPlot;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;

/**
 * Server sub-levels of one level: hands out plots, ticks the bodies and drops the sub-levels that
 * were removed or have no blocks left.
 */
public class ServerSubLevelContainer extends SubLevelContainer {
    private final Map<UUID, ServerSubLevel> subLevels = new LinkedHashMap<>();
    private int nextPlotIndex;

    public ServerSubLevelContainer(ServerLevel level) {
        super(level);
    }

    @Override
    public ServerLevel getLevel() {
        return (ServerLevel) level;
    }

    @Override
    public Collection<ServerSubLevel> getAllSubLevels() {
        return Collections.unmodifiableCollection(new ArrayList<>(subLevels.values()));
    }

    /**
     * Makes a new, empty sub-level with its own plot centred at height centerY.
     */
    public ServerSubLevel allocateSubLevel(int centerY) {
        LevelPlot plot = new LevelPlot(nextPlotIndex++, centerY);
        ServerSubLevel subLevel = new ServerSubLevel(getLevel(), UUID.randomUUID(), plot);
        subLevels.put(subLevel.getUniqueId(), subLevel);
        return subLevel;
    }

    public void removeSubLevel(ServerSubLevel subLevel) {
        subLevel.markRemoved();
        subLevels.remove(subLevel.getUniqueId());
    }

    /** One server tick: moves every body, then drops removed and empty sub-levels. */
    public void tick() {
        for (ServerSubLevel subLevel : new ArrayList<>(subLevels.values())) {
            if (subLevel.isRemoved() || !subLevel.hasBlocks()) {
                removeSubLevel(subLevel);
                continue;
            }
            subLevel.tick();
        }
    }
}
