package com.evnobex.createarms.client.map;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;

/** Background, time-sliced terrain scanner for the fire-control/GPS map.
 *  - Walks a budget of chunks per tick (round-robin over the area around the player).
 *  - Re-scans each chunk on a long interval so the map tracks terrain/player edits slowly.
 *  - Drives dimension switching and a periodic background flush. */
public final class MapScanner {
    private static final int CHECKS_PER_TICK = 96;   // chunk staleness checks (cheap map lookups)
    private static final int SCANS_PER_TICK = 4;     // actual level scans (the real cost)
    private static final int RESCAN_INTERVAL = 6000; // ticks a chunk stays fresh (5 min)
    private static final int FLUSH_INTERVAL = 600;   // ticks between background disk flushes (30s)

    private static final Map<Long, Integer> LAST_SCAN = new HashMap<>();
    private static int cursor = 0;
    private static int tickCounter = 0;

    private MapScanner() {}

    public static void onClientTick() {
        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = mc.level;
        if (level == null || mc.player == null) return;
        // Called every tick; it does nothing unless the resolved cache directory changes.
        MapChunkCache.setDimension(level);

        // The first background flush happens on tick 600 and then every 600 ticks.
        if (++tickCounter % FLUSH_INTERVAL == 0) MapChunkCache.flushAsync();

        // Sample the terrain in a square centred on the player spanning the render distance
        // (at least 2 chunks). Recently scanned chunks wait RESCAN_INTERVAL; unloaded are skipped.
        int radius = Math.max(2, mc.options.renderDistance().get());
        int side = radius * 2 + 1;
        int total = side * side;
        int pcx = mc.player.chunkPosition().x;
        int pcz = mc.player.chunkPosition().z;
        int scans = 0;
        // Each tick stops after 96 checks or 4 real scans, whichever comes first.
        for (int n = 0; n < CHECKS_PER_TICK && scans < SCANS_PER_TICK; n++) {
            // The cursor keeps counting across ticks and is reduced by the current square's size,
            // so a change in render distance simply remaps it. Example: radius 2 gives side 5;
            // index 7 is column 2, row 1, i.e. chunk (pcx, pcz - 1).
            int index = cursor++ % total;
            int cx = pcx - radius + (index % side);
            int cz = pcz - radius + (index / side);
            long key = ChunkPos.asLong(cx, cz);
            Integer last = LAST_SCAN.get(key);
            // Freshness is measured in ticks of this counter, and onLeaveWorld resets the counter
            // together with LAST_SCAN.
            if (last != null && tickCounter - last < RESCAN_INTERVAL) continue;
            LevelChunk chunk = level.getChunkSource().getChunkNow(cx, cz);
            if (chunk == null) continue; // not loaded — try again next cycle, don't mark scanned
            MapChunkCache.scan(level, chunk);
            // A chunk is only stamped after it has actually been scanned.
            LAST_SCAN.put(key, tickCounter);
            scans++;
        }

        // Keep the staleness map from growing forever as the player moves.
        if (tickCounter % 1200 == 0) {
            // Every 1200 ticks, entries more than radius + 8 chunks away on either axis are
            // dropped; those chunks count as stale again when the player returns.
            int cull = radius + 8;
            LAST_SCAN.entrySet().removeIf(e -> {
                int cx = ChunkPos.getX(e.getKey()), cz = ChunkPos.getZ(e.getKey());
                return Math.abs(cx - pcx) > cull || Math.abs(cz - pcz) > cull;
            });
        }
    }

    public static void onLeaveWorld() {
        MapChunkCache.flushNow();
        XaeroMapSampler.clearCache();
        LAST_SCAN.clear();
        cursor = 0;
        tickCounter = 0;
    }
}
