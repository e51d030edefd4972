/*
 * Tracks timed electromagnetic-pulse zones and strips redstone power from blocks inside them.
 * triggerEMP records an event with its dimension and, on a server level, queues one sweep job per
 * block column inside a horizontal disk. tick is called per server level: it expires events, works
 * through up to 30 queued jobs that turn off lit lamps and powered wire, and every fifth game tick
 * zeroes link signals and cannon-mount redstone input on in-range block entities. isUnderEMP is
 * the spherical range test that this block-entity pass uses. All state sits in static collections
 * shared by every level.
 */
package com.evnobex.createarms.level;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RedStoneWireBlock;
import net.minecraft.world.level.block.RedstoneLampBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.chunk.LevelChunk;

public class EMPManager {

    /**
     * endTime is an absolute game time, and radius is the full requested radius, not the 64-block
     * cap that the sweep uses.
     */
    public record EMPEvent(BlockPos center, int radius, long endTime) {}

    /**
     * Shared across all dimensions; each entry's dimension is looked up in EMP_LEVELS.
     */
    public static final List<EMPEvent> ACTIVE_EMPS = new ArrayList<>();

    /**
     * Keyed by identity, so two events with equal fields still get separate entries, and tick's
     * removeIf can remove exactly the instance that expired.
     */
    private static final Map<EMPEvent, ResourceKey<Level>> EMP_LEVELS = new IdentityHashMap<>();

    /**
     * FIFO queue of column jobs, drained from the front by tick.
     */
    private static final List<SweepJob> PENDING_SWEEPS = new ArrayList<>();

    /**
     * One vertical column at offset (dx, dz) from center, cleared from center.y - radius to
     * center.y + radius.
     */
    private record SweepJob(
            ServerLevel level,
            BlockPos center,
            int radius,
            int dx, int dz
    ) {}

    /**
     * Registers the event for every level's range checks; column sweeps are queued only when the
     * level is a ServerLevel.
     */
    public static void triggerEMP(Level level, BlockPos center, int radius, int durationTicks) {
        long endTime = level.getGameTime() + durationTicks;
        EMPEvent event = new EMPEvent(center, radius, endTime);
        ACTIVE_EMPS.add(event);
        EMP_LEVELS.put(event, level.dimension());

        if (level instanceof ServerLevel sl) {
            // Example: radius 100 gives capped 64, so at most roughly 12,870 columns are queued,
            // which takes about 430 ticks at 30 per tick.
            int capped = Math.min(radius, 64);
            for (int dx = -capped; dx <= capped; dx++) {
                for (int dz = -capped; dz <= capped; dz++) {
                    // Keeps only columns inside the disk; for capped 2 that is 5 + 3 + 3 + 1 + 1 =
                    // 13 of the 25 grid cells.
                    if (dx * dx + dz * dz <= capped * capped) {
                        PENDING_SWEEPS.add(new SweepJob(sl, center, capped, dx, dz));
                    }
                }
            }
        }
    }

    /**
     * True when pos lies within any active event's sphere (boundary included). An event with no
     * recorded dimension counts for every level.
     */
    public static boolean isUnderEMP(Level level, BlockPos pos) {
        if (ACTIVE_EMPS.isEmpty()) return false;
        for (EMPEvent emp : ACTIVE_EMPS) {
            ResourceKey<Level> dim = EMP_LEVELS.get(emp);
            if (dim != null && !dim.equals(level.dimension())) continue;
            double dx = emp.center().getX() - pos.getX();
            double dy = emp.center().getY() - pos.getY();
            double dz = emp.center().getZ() - pos.getZ();
            // The radius is converted to double before squaring, so large radii cannot overflow
            // int.
            if (dx * dx + dy * dy + dz * dz <= (double) emp.radius() * emp.radius()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Expiry runs first, so an event that expired on this tick is not applied in the block-entity
     * pass at the end.
     */
    public static void tick(ServerLevel level) {
        if (!ACTIVE_EMPS.isEmpty()) {
            long time = level.getGameTime();
            ACTIVE_EMPS.removeIf(emp -> {
                // An event stays active through its endTime: triggered at time 100 with 40 ticks,
                // it is removed on the first tick with time 141.
                if (time <= emp.endTime()) return false;
                EMP_LEVELS.remove(emp);
                return true;
            });
        }

        int processed = 0;
        // At most 30 jobs per call, which spreads a large sweep over many ticks.
        while (!PENDING_SWEEPS.isEmpty() && processed < 30) {
            SweepJob job = PENDING_SWEEPS.remove(0);
            // Jobs for another level go back to the end of the queue and still use up budget, so
            // that level's own tick will pick them up later.
            if (job.level() != level) {
                PENDING_SWEEPS.add(job);
                processed++;
                continue;
            }
            sweepColumn(job);
            processed++;
        }

        // Runs only on game ticks divisible by 5.
        if (!ACTIVE_EMPS.isEmpty() && level.getGameTime() % 5 == 0) {
            suppressCreateBlocks(level);
        }
    }

    private static void suppressCreateBlocks(ServerLevel level) {
        if (ACTIVE_EMPS.isEmpty()) return;

        for (EMPEvent emp : ACTIVE_EMPS) {
            BlockPos center = emp.center();
            int radius = emp.radius();
            // An arithmetic shift floors toward negative infinity. Example: center x 10 and radius
            // 20 give chunks (-10 >> 4) = -1 through (30 >> 4) = 1.
            int minChunkX = (center.getX() - radius) >> 4;
            int maxChunkX = (center.getX() + radius) >> 4;
            int minChunkZ = (center.getZ() - radius) >> 4;
            int maxChunkZ = (center.getZ() + radius) >> 4;

            for (int cx = minChunkX; cx <= maxChunkX; cx++) {
                for (int cz = minChunkZ; cz <= maxChunkZ; cz++) {
                    // Skips chunks that are not already loaded, so this pass never causes chunk
                    // loading or generation.
                    if (!level.getChunkSource().hasChunk(cx, cz)) continue;
                    LevelChunk chunk = level.getChunk(cx, cz);
                    if (chunk == null) continue;

                    // Iterates over a copy, so changes to the chunk's block-entity map caused by
                    // the reflective calls or setBlock below do not disturb the loop.
                    for (net.minecraft.world.level.block.entity.BlockEntity be
                            : new ArrayList<>(chunk.getBlockEntities().values())) {

                        BlockPos pos = be.getBlockPos();
                        // The chunk box is wider than the sphere, so each block entity is filtered
                        // again here.
                        if (!isUnderEMP(level, pos)) continue;

                        try {
                            Method getBehaviours = null;
                            // getMethods includes inherited public methods; the first no-argument
                            // getBehaviours found is used. Any failure skips only this block
                            // entity's behaviour step.
                            for (Method m : be.getClass().getMethods()) {
                                if (m.getName().equals("getBehaviours") && m.getParameterCount() == 0) {
                                    getBehaviours = m;
                                    break;
                                }
                            }
                            if (getBehaviours != null) {
                                Object behaviourList = getBehaviours.invoke(be);
                                if (behaviourList instanceof Iterable<?> iterable) {
                                    for (Object behaviour : iterable) {
                                        String className = behaviour.getClass().getName();
                                        // A matching behaviour that is listening gets its received
                                        // strength set to 0 and is told the signal changed.
                                        // Exceptions are caught per behaviour, so one failure does
                                        // not stop the rest.
                                        if (className.contains("LinkBehaviour")) {
                                            try {
                                                Method isListening = behaviour.getClass().getMethod("isListening");
                                                boolean listening = (boolean) isListening.invoke(behaviour);
                                                if (listening) {
                                                    Method setStrength = behaviour.getClass()
                                                            .getMethod("setReceivedStrength", int.class);
                                                    setStrength.invoke(behaviour, 0);
                                                    Method notify = behaviour.getClass()
                                                            .getMethod("notifySignalChange");
                                                    notify.invoke(behaviour);
                                                }
                                            } catch (Exception ignored) {}
                                        }
                                    }
                                }
                            }
                        } catch (Exception ignored) {}

                        try {
                            String cbcClassName = be.getClass().getName();
                            // Calls onRedstoneUpdate with every flag false and strength 0, as if
                            // all redstone input had dropped.
                            if (cbcClassName.contains("CannonMount")) {
                                try {
                                    var onRedstone = be.getClass().getMethod(
                                        "onRedstoneUpdate", boolean.class, boolean.class, boolean.class,
                                        boolean.class, int.class);
                                    onRedstone.invoke(be, false, false, false, false, 0);
                                } catch (NoSuchMethodException ignored) {
                                    BlockState state = level.getBlockState(pos);
                                    if (state.hasProperty(BlockStateProperties.POWERED)
                                            && state.getValue(BlockStateProperties.POWERED)) {
                                        level.setBlock(pos, state.setValue(BlockStateProperties.POWERED, false), 2);
                                    }
                                }
                            }
                        } catch (Exception ignored) {}
                    }
                }
            }
        }
    }

    private static void sweepColumn(SweepJob job) {
        ServerLevel level = job.level();
        BlockPos center = job.center();
        int dx = job.dx();
        int dz = job.dz();
        int r = job.radius();

        int worldX = center.getX() + dx;
        int worldZ = center.getZ() + dz;

        // Only the column at center height is checked for loading, and an unloaded column's job is
        // dropped, not retried.
        if (!level.isLoaded(new BlockPos(worldX, center.getY(), worldZ))) return;

        // The top bound is maxBuildHeight - 1 because that height is exclusive. Example: center y
        // 70 and r 64 give 6..134, narrowed to the level's build limits.
        int minY = Math.max(level.getMinBuildHeight(), center.getY() - r);
        int maxY = Math.min(level.getMaxBuildHeight() - 1, center.getY() + r);

        for (int worldY = minY; worldY <= maxY; worldY++) {
            BlockPos p = new BlockPos(worldX, worldY, worldZ);
            BlockState state = level.getBlockState(p);
            Block block = state.getBlock();

            // Flag 6 (2 | 4) sends the change to clients with no neighbour updates, so nearby
            // blocks are not re-evaluated.
            if (block == Blocks.REDSTONE_LAMP && state.getValue(RedstoneLampBlock.LIT)) {
                level.setBlock(p, state.setValue(RedstoneLampBlock.LIT, false), 6);
            }

            // Only the wire's own power is zeroed, with no neighbour updates; a still-powered
            // source can raise it again on a later update.
            if (block == Blocks.REDSTONE_WIRE && state.getValue(RedStoneWireBlock.POWER) > 0) {
                level.setBlock(p, state.setValue(RedStoneWireBlock.POWER, 0), 2);
            }
        }
    }
}
