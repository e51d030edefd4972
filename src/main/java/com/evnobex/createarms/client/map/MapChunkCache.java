package com.evnobex.createarms.client.map;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.MapColor;

/** Per-chunk surface-colour/height cache with region-streamed disk persistence.
 *  - Tiles are grouped into 32x32-chunk regions ("r.X.Z.dat") so disk access is batched.
 *  - Disk I/O + region gzip (de)compression run on one single-threaded executor, so lookups
 *    are only ever ConcurrentHashMap reads; region loads are queued, never awaited. */
public final class MapChunkCache {
    private static final int MAGIC = 0x43414D50; // CAMP
    private static final int VERSION = 1;

    private static final int REGION_SHIFT = 5;          // 32 chunks = 512 blocks per region side
    private static final int REGION_CHUNKS = 1 << REGION_SHIFT;

    public static final class Tile {
        public final byte[] colors = new byte[16 * 16];
        public final short[] heights = new short[16 * 16];
    }

    // Hot in-memory cache. Lookups are lock-free.
    private static final Map<Long, Tile> TILES = new ConcurrentHashMap<>();

    private static final Set<Long> LOADED_REGIONS = ConcurrentHashMap.newKeySet();
    private static final Set<Long> DIRTY_REGIONS = ConcurrentHashMap.newKeySet();
    private static final Set<Long> LOADING_REGIONS = ConcurrentHashMap.newKeySet();

    private static final ExecutorService IO = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "createarms-map-io");
        t.setDaemon(true);
        return t;
    });

    /**
     * Bumped on a dimension switch and after each region load attempt; callers compare it to know
     * when to resample.
     */
    private static volatile int generation = 0;
    private static Path currentRoot = null;

    private MapChunkCache() {}

    public static int getGeneration() { return generation; }
    public static int cachedChunkCount() { return TILES.size(); }

    /** Switch to the cache directory for this world+dimension; flushes the old one first.
     *  No-op while no level or no world/server target is known. */
    public static void setDimension(Level level) {
        Path root = resolveRoot(level);
        if (root == null || root.equals(currentRoot)) return;
        // The old root must be flushed before TILES is cleared, because writeRegion reads tiles
        // from TILES and flushNow still sees the old currentRoot here.
        flushNow();
        awaitIo(() -> {});
        TILES.clear();
        LOADED_REGIONS.clear();
        DIRTY_REGIONS.clear();
        LOADING_REGIONS.clear();
        currentRoot = root;
        // Bumping the generation tells readers that every cached tile has been dropped.
        generation++;
    }

    private static Path resolveRoot(Level level) {
        Minecraft mc = Minecraft.getInstance();
        String world;
        // A null level never resolves to a directory, so nothing is read or written before a world
        // is entered.
        if (level == null) return null; // not in a world yet — don't touch any folder
        if (mc.hasSingleplayerServer() && mc.getSingleplayerServer() != null) {
            world = "sp_" + sanitize(mc.getSingleplayerServer().getWorldData().getLevelName());
        } else if (mc.getCurrentServer() != null) {
            world = "mp_" + sanitize(mc.getCurrentServer().ip);
        } else {
            return null; // unknown target — don't persist rather than guess
        }
        String dim = sanitize(level.dimension().location().toString());
        return mc.gameDirectory.toPath().resolve("createarms_map").resolve(world).resolve(dim);
    }

    private static String sanitize(String s) {
        // Any character outside letters, digits, '.', '_' and '-' becomes '_', e.g.
        // "minecraft:overworld" becomes "minecraft_overworld".
        return s.replaceAll("[^a-zA-Z0-9._-]", "_");
    }

    public static Tile get(int chunkX, int chunkZ) {
        Tile t = TILES.get(ChunkPos.asLong(chunkX, chunkZ));
        if (t != null) return t;
        // A miss returns null and queues a background region read; a later call may then find the
        // tile.
        requestRegion(chunkX >> REGION_SHIFT, chunkZ >> REGION_SHIFT);
        return null;
    }

    public static int heightAt(int worldX, int worldZ) {
        Tile t = get(worldX >> 4, worldZ >> 4);
        // Integer.MIN_VALUE means no cached height, not a real terrain level.
        if (t == null) return Integer.MIN_VALUE;
        // '& 15' gives the in-chunk offset for negative coordinates too, e.g. worldX -1 maps to
        // column 15.
        return t.heights[(worldZ & 15) * 16 + (worldX & 15)];
    }

    /** Scan one loaded level chunk into the in-memory cache (cheap; disk is batched). */
    public static void scan(Level level, LevelChunk chunk) {
        Tile tile = new Tile();
        int baseX = chunk.getPos().getMinBlockX();
        int baseZ = chunk.getPos().getMinBlockZ();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int lz = 0; lz < 16; lz++) {
            for (int lx = 0; lx < 16; lx++) {
                int y = chunk.getHeight(Heightmap.Types.WORLD_SURFACE, lx, lz);
                pos.set(baseX + lx, y, baseZ + lz);
                BlockState state = chunk.getBlockState(pos);
                MapColor color = state.getMapColor(level, pos);
                // A surface block with no map colour falls back to the block below it, but the
                // stored height stays the surface height.
                if (color == MapColor.NONE) {
                    pos.setY(y - 1);
                    color = chunk.getBlockState(pos).getMapColor(level, pos);
                }
                int i = lz * 16 + lx;
                // The colour id is stored as a signed byte, so readers must mask it with 0xFF.
                tile.colors[i] = (byte) color.id;
                tile.heights[i] = (short) y;
            }
        }
        TILES.put(ChunkPos.asLong(chunk.getPos().x, chunk.getPos().z), tile);
        requestRegion(chunk.getPos().x >> REGION_SHIFT, chunk.getPos().z >> REGION_SHIFT);
        DIRTY_REGIONS.add(regionKey(chunk.getPos().x >> REGION_SHIFT, chunk.getPos().z >> REGION_SHIFT));
    }

    private static long regionKey(int rx, int rz) {
        // rx fills the high 32 bits and rz is masked into the low 32 bits, so a negative rz cannot
        // overwrite rx. Example: rx -1, rz 2 gives 0xFFFFFFFF00000002.
        return ((long) rx << 32) | (rz & 0xffffffffL);
    }

    /** Kick an async load of a region from disk if we haven't already. */
    private static void requestRegion(int rx, int rz) {
        if (currentRoot == null) return;
        long key = regionKey(rx, rz);
        // Adding to LOADING_REGIONS claims the region, so at most one read is queued for it while
        // earlier lookups keep returning null.
        if (LOADED_REGIONS.contains(key) || !LOADING_REGIONS.add(key)) return;
        IO.execute(() -> {
            try {
                readRegion(rx, rz);
            } catch (IOException ignored) {
                // Missing region / corrupt file just means no cached terrain yet.
            } finally {
                // The region is marked loaded even when the file is missing or unreadable, so each
                // region is read at most once per root.
                LOADED_REGIONS.add(key);
                LOADING_REGIONS.remove(key);
                generation++;
            }
        });
    }

    private static Path regionFile(Path root, int rx, int rz) {
        return root.resolve("r." + rx + "." + rz + ".dat");
    }

    private static void readRegion(int rx, int rz) throws IOException {
        Path root = currentRoot;
        if (root == null) return;
        Path file = regionFile(root, rx, rz);
        if (!Files.exists(file)) return;
        try (InputStream raw = Files.newInputStream(file);
             DataInputStream in = new DataInputStream(new GZIPInputStream(new BufferedInputStream(raw)))) {
            // A header mismatch makes the region load as empty, and its chunks are rescanned from
            // the level.
            if (in.readInt() != MAGIC || in.readInt() != VERSION) return;
            int count = in.readInt();
            for (int n = 0; n < count; n++) {
                int local = in.readInt();
                Tile tile = new Tile();
                in.readFully(tile.colors);
                for (int i = 0; i < 256; i++) tile.heights[i] = in.readShort();
                // The local index is row-major, z * 32 + x; for example local 33 is chunk (1, 1)
                // in the region. writeRegion must use the same layout.
                int cx = (rx << REGION_SHIFT) + (local % REGION_CHUNKS);
                int cz = (rz << REGION_SHIFT) + (local / REGION_CHUNKS);
                TILES.putIfAbsent(ChunkPos.asLong(cx, cz), tile); // never clobber fresher in-memory data
            }
        }
    }

    /** Write a region from the in-memory cache via a temp file that then replaces the old one. */
    private static void writeRegion(Path root, int rx, int rz) throws IOException {
        // Collects every cached chunk of the region, not only rescanned ones, so each write is a
        // full snapshot of that region.
        Map<Integer, Tile> present = new HashMap<>();
        for (int local = 0; local < REGION_CHUNKS * REGION_CHUNKS; local++) {
            int cx = (rx << REGION_SHIFT) + (local % REGION_CHUNKS);
            int cz = (rz << REGION_SHIFT) + (local / REGION_CHUNKS);
            Tile t = TILES.get(ChunkPos.asLong(cx, cz));
            if (t != null) present.put(local, t);
        }
        // When no tiles are present, nothing is written and any existing file is left as it is.
        if (present.isEmpty()) return;
        Files.createDirectories(root);
        Path file = regionFile(root, rx, rz);
        Path tmp = file.resolveSibling(file.getFileName() + ".tmp");
        try (OutputStream raw = Files.newOutputStream(tmp);
             DataOutputStream out = new DataOutputStream(new GZIPOutputStream(new BufferedOutputStream(raw)))) {
            out.writeInt(MAGIC);
            out.writeInt(VERSION);
            out.writeInt(present.size());
            for (Map.Entry<Integer, Tile> e : present.entrySet()) {
                out.writeInt(e.getKey());
                out.write(e.getValue().colors);
                for (short h : e.getValue().heights) out.writeShort(h);
            }
        }
        // The region file is replaced only after the temp stream has been closed and the gzip
        // trailer written.
        Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING);
    }

    /** Periodic background flush; safe to call often (only dirty regions are rewritten). */
    public static void flushAsync() {
        Path root = currentRoot;
        if (root == null || DIRTY_REGIONS.isEmpty()) return;
        // Only this snapshot is removed, so regions dirtied while the write is queued stay dirty
        // for the next flush.
        Set<Long> batch = new HashSet<>(DIRTY_REGIONS);
        DIRTY_REGIONS.removeAll(batch);
        IO.execute(() -> {
            for (long key : batch) {
                // Splits the key from regionKey; the (int) cast keeps the low 32 bits as a signed
                // rz.
                int rx = (int) (key >> 32), rz = (int) key;
                try {
                    writeRegion(root, rx, rz);
                } catch (IOException e) {
                    // Failed regions go back into the dirty set and are written on a later flush.
                    DIRTY_REGIONS.add(key); // retry later
                }
            }
        });
    }

    /** Blocking save of all dirty regions; waits while the IO thread writes them. */
    public static void flushNow() {
        Path root = currentRoot;
        if (root == null || DIRTY_REGIONS.isEmpty()) return;
        Set<Long> batch = new HashSet<>(DIRTY_REGIONS);
        // Write errors are swallowed here and the regions are not re-marked dirty.
        DIRTY_REGIONS.clear();
        awaitIo(() -> {
            for (long key : batch) {
                try {
                    writeRegion(root, (int) (key >> 32), (int) key);
                } catch (IOException ignored) {}
            }
        });
    }

    /** Run a task on the IO thread after all queued work and wait for it to finish. */
    private static void awaitIo(Runnable task) {
        try {
            IO.submit(task).get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (ExecutionException ignored) {
            // Task errors are handled inside the task.
        }
    }
}
