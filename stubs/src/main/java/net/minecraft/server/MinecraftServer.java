// Stand-in for the host class net.minecraft.server.MinecraftServer.
package net.minecraft.server;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.WorldData;

/** The server: its levels, players, tick count and queued tasks. */
public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private final WorldData worldData;
    private int tickCount;

    /** Makes the server of the named world, with an overworld and a nether. */
    public MinecraftServer(String levelName) {
        this.worldData = () -> levelName;
        this.levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD));
        this.levels.put(Level.NETHER, new ServerLevel(this, Level.NETHER));
    }

    public WorldData getWorldData() {
        return this.worldData;
    }

    public ServerLevel overworld() {
        return this.levels.get(Level.OVERWORLD);
    }

    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return this.levels.get(dimension);
    }

    public Iterable<ServerLevel> getAllLevels() {
        return this.levels.values();
    }

    public PlayerList getPlayerList() {
        return this.playerList;
    }

    public int getPlayerCount() {
        return this.playerList.getPlayerCount();
    }

    public int getTickCount() {
        return this.tickCount;
    }

    /** Queues a task for the start of the next server tick. */
    public void execute(Runnable task) {
        synchronized (this.tasks) {
            this.tasks.add(task);
        }
    }

    /** One server tick: queued tasks, then every level (each followed by its level tick event), then the tick count and the server tick event. */
    public void tickServer() {
        Runnable task;
        while ((task = this.pollTask()) != null) {
            task.run();
        }
        for (ServerLevel level : new ArrayList<>(this.levels.values())) {
            level.tick();
            net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.tick.LevelTickEvent.Post(level));
        }
        this.tickCount++;
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.tick.ServerTickEvent.Post(this));
    }

    private Runnable pollTask() {
        synchronized (this.tasks) {
            return this.tasks.poll();
        }
    }
}
