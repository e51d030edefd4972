// Stand-in for the host class dev.ryanhcode.sable.api.sublevel.ClientSubLevelContainer.
package dev.ryanhcode.sable.api.sublevel;

import dev.ryanhcode.sable.sublevel.ClientSubLevel;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.plot.LevelPlot;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.level.Level;

/**
 * Client sub-levels of one level, kept as mirrors of a server container by {@link #sync}.
 */
public class ClientSubLevelContainer extends SubLevelContainer {
    private final Map<UUID, ClientSubLevel> subLevels = new LinkedHashMap<>();

    public ClientSubLevelContainer(Level level) {
        super(level);
    }

    @Override
    public Collection<ClientSubLevel> getAllSubLevels() {
        return Collections.unmodifiableCollection(new ArrayList<>(subLevels.values()));
    }

    /** Adds, updates and drops mirrors so they match the server container. */
    public void sync(ServerSubLevelContainer server) {
        Map<UUID, ServerSubLevel> seen = new LinkedHashMap<>();
        for (ServerSubLevel source : server.getAllSubLevels()) {
            seen.put(source.getUniqueId(), source);
            ClientSubLevel mirror = subLevels.get(source.getUniqueId());
            if (mirror == null) {
                mirror = new ClientSubLevel(level, source.getUniqueId(), new LevelPlot(source.getPlot()));
                subLevels.put(source.getUniqueId(), mirror);
            }
            mirror.syncFrom(source);
        }
        subLevels.values().removeIf(mirror -> {
            if (seen.containsKey(mirror.getUniqueId())) return false;
            mirror.markRemoved();
            return true;
        });
    }
}
