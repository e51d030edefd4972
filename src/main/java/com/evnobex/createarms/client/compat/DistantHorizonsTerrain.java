/*
 * Casts rays against Distant Horizons LOD terrain through its API, binding every class, method and
 * field by reflection so the mod still runs without that API. resolve() binds once and remembers
 * the outcome, except that it stays unresolved and retries while the API's terrain repo or world
 * proxy is still null. groundHit() is meant to be called repeatedly: it hands at most one solve at
 * a time to a single daemon worker thread and returns the latest cached hit, so an answer lags
 * behind the ray that asked for it. A hit is returned only if it is fresh and lies almost exactly
 * along the current ray, and a solve that runs past 30 seconds turns lookups off for good.
 */
package com.evnobex.createarms.client.compat;

import com.evnobex.createarms.CreateArms;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.world.phys.Vec3;

/** Long-range ground hits against Distant Horizons LOD terrain, queried through its API by reflection. */
public final class DistantHorizonsTerrain {

    private DistantHorizonsTerrain() {
    }

    /**
     * Tri-state: null means not resolved yet or a retry is pending, false means binding failed and
     * is not retried, and true means every reflected member below is set.
     */
    private static Boolean available;

    private static Object terrainRepo;
    private static Object worldProxy;
    private static Object terrainCache;

    private static Method raycastMethod;
    private static Method getAllLoadedLevels;
    private static Method getSinglePlayerLevel;
    private static Method getDimensionName;

    /**
     * Fields of the API's result wrapper and raycast payload, read to unwrap a query's outcome.
     */
    private static Field resultPosField;
    private static Field vecX;
    private static Field vecY;
    private static Field vecZ;
    private static Field resultSuccess;
    private static Field resultPayload;
    private static Field resultMessage;

    private static synchronized boolean resolve() {
        if (available != null) return available;
        // Set to false first so any exception below leaves the API marked unavailable without a
        // retry.
        available = false;
        try {
            Class<?> delayed = Class.forName("com.seibel.distanthorizons.api.DhApi$Delayed");
            terrainRepo = delayed.getField("terrainRepo").get(null);
            worldProxy = delayed.getField("worldProxy").get(null);
            // Not set up yet; leave unresolved so a later call retries.
            if (terrainRepo == null || worldProxy == null) {
                available = null;
                return false;
            }

            Class<?> repoInterface = Class.forName("com.seibel.distanthorizons.api.interfaces.data.IDhApiTerrainDataRepo");
            Class<?> levelWrapper = Class.forName("com.seibel.distanthorizons.api.interfaces.world.IDhApiLevelWrapper");
            Class<?> cache = Class.forName("com.seibel.distanthorizons.api.interfaces.data.IDhApiTerrainDataCache");
            // Parameters are the level, the start x/y/z as doubles, the direction x/y/z as floats,
            // the max distance and the cache.
            raycastMethod = repoInterface.getMethod("raycast",
                    levelWrapper, double.class, double.class, double.class,
                    float.class, float.class, float.class, int.class, cache);

            // One cache is reused for every query; the solve itself runs on a worker thread.
            terrainCache = repoInterface.getMethod("createSoftCache").invoke(terrainRepo);
            // available is already false here, so this failure is not retried on later calls.
            if (terrainCache == null) {
                CreateArms.LOGGER.warn("[CreateArms] Distant Horizons returned no terrain cache; long-range designation will fall back to the elevation plane.");
                return false;
            }

            Class<?> proxyInterface = Class.forName("com.seibel.distanthorizons.api.interfaces.world.IDhApiWorldProxy");
            getAllLoadedLevels = proxyInterface.getMethod("getAllLoadedLevelWrappers");
            getSinglePlayerLevel = proxyInterface.getMethod("getSinglePlayerLevel");
            getDimensionName = levelWrapper.getMethod("getDimensionName");

            Class<?> result = Class.forName("com.seibel.distanthorizons.api.objects.DhApiResult");
            resultSuccess = result.getField("success");
            resultPayload = result.getField("payload");
            resultMessage = result.getField("message");

            Class<?> hit = Class.forName("com.seibel.distanthorizons.api.objects.data.DhApiRaycastResult");
            resultPosField = hit.getField("pos");

            Class<?> vec3i = Class.forName("com.seibel.distanthorizons.api.objects.math.DhApiVec3i");
            vecX = vec3i.getField("x");
            vecY = vec3i.getField("y");
            vecZ = vec3i.getField("z");

            available = true;
            CreateArms.LOGGER.info("[CreateArms] Distant Horizons terrain API found; long-range designation will use LOD heights.");
        } catch (Throwable t) {
            CreateArms.LOGGER.info("[CreateArms] No Distant Horizons terrain API ({}); long-range designation falls back to the elevation plane.",
                    t.toString());
        }
        return available;
    }

    public static boolean isAvailable() {
        return resolve();
    }

    /**
     * inFlight lets only one solve be queued at a time; queryStartedAt records when the current
     * one was handed to the worker.
     */
    private static final AtomicBoolean inFlight = new AtomicBoolean(false);
    private static volatile long queryStartedAt = 0L;
    /**
     * Written by the worker and read by the calling thread, hence volatile. A miss never clears
     * it, so it always holds the last successful hit.
     */
    private static volatile Vec3 cachedHit = null;
    private static volatile long cachedAt = 0L;
    /**
     * Once set to true it is never reset.
     */
    private static volatile boolean disabled = false;

    private static final long QUERY_GIVE_UP_NANOS = 30_000_000_000L;

    /**
     * A cached hit older than two minutes is ignored.
     */
    private static final long RESULT_STALE_NANOS = 120_000_000_000L;

    /**
     * A single thread keeps solves serial, and the daemon flag stops a hung query from keeping the
     * JVM alive at exit.
     */
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "CreateArms DH Terrain");
        t.setDaemon(true);
        return t;
    });

    public static Vec3 groundHit(net.minecraft.world.phys.Vec3 start, net.minecraft.world.phys.Vec3 dir, int maxDistance) {
        if (!resolve() || disabled) return null;
        Vec3 d = dir.normalize();

        // Only the caller that flips inFlight from false to true starts a solve, and the worker
        // uses the start and d captured on this call.
        if (inFlight.compareAndSet(false, true)) {
            queryStartedAt = System.nanoTime();
            WORKER.execute(() -> {
                try {
                    Vec3 hit = solve(start, d, maxDistance);
                    if (hit != null) {
                        cachedHit = hit;
                        cachedAt = System.nanoTime();
                    }
                } finally {
                    inFlight.set(false);
                }
            });
        } else if (System.nanoTime() - queryStartedAt > QUERY_GIVE_UP_NANOS) {
            disabled = true;
            CreateArms.LOGGER.warn("[CreateArms] Distant Horizons stopped answering; long-range designation falls back to the elevation plane for the rest of this session.");
            return null;
        }

        // The volatile is read once so the checks below and the return all use the same hit.
        Vec3 hit = cachedHit;
        if (hit == null) return null;
        if (System.nanoTime() - cachedAt > RESULT_STALE_NANOS) return null;
        Vec3 toHit = hit.subtract(start);
        double range = toHit.length();
        // A hit within one block of the start gives no usable direction and is rejected, which
        // also avoids dividing by a near-zero range.
        if (range < 1.0) return null;

        // The cosine between the unit vector to the hit and the ray must exceed 0.9998, about 1.15
        // degrees, so a hit 1000 blocks away may sit about 20 blocks off the ray. This lets an
        // answer solved for an earlier ray be reused while the aim has barely moved.
        return toHit.scale(1.0 / range).dot(d) > 0.9998 ? hit : null;
    }

    /**
     * Runs only on the worker thread. Every failure path logs through explain() and returns null,
     * so the cached hit is left as it was.
     */
    private static Vec3 solve(net.minecraft.world.phys.Vec3 start, Vec3 d, int maxDistance) {
        try {
            Object level = overworldWrapper();
            if (level == null) {
                explain("no overworld level wrapper");
                return null;
            }

            Object result = raycastMethod.invoke(terrainRepo, level,
                    start.x, start.y, start.z,
                    (float) d.x, (float) d.y, (float) d.z,
                    maxDistance, terrainCache);
            if (result == null) {
                explain("null result");
                return null;
            }
            if (!resultSuccess.getBoolean(result)) {
                explain("failed: " + resultMessage.get(result));
                return null;
            }
            Object hit = resultPayload.get(result);
            if (hit == null) {
                explain("nothing on this beam: " + resultMessage.get(result));
                return null;
            }

            Object pos = resultPosField.get(hit);
            if (pos == null) {
                explain("hit had no position");
                return null;
            }
            // The hit is a block position; this returns the centre of that block's top face, so
            // block (10, 64, -3) gives (10.5, 65.0, -2.5).
            return new Vec3(vecX.getInt(pos) + 0.5, vecY.getInt(pos) + 1.0, vecZ.getInt(pos) + 0.5);
        } catch (Throwable t) {
            explain("threw " + t);
            return null;
        }
    }

    /**
     * Holds the last reason that was logged; a repeat of the same reason is skipped, so a steady
     * miss logs once instead of on every query.
     */
    private static String lastExplanation = null;

    private static void explain(String why) {
        if (why.equals(lastExplanation)) return;
        lastExplanation = why;
        CreateArms.LOGGER.info("[CreateArms/DESIG] Distant Horizons query empty - {}", why);
    }

    private static Object overworldWrapper() throws Exception {
        try {
            // Prefers a loaded level whose dimension name contains "overworld"; any failure while
            // listing falls through to the single-player level.
            for (Object level : (Iterable<?>) getAllLoadedLevels.invoke(worldProxy)) {
                String name = String.valueOf(getDimensionName.invoke(level));
                if (name.contains("overworld")) return level;
            }
        } catch (Throwable ignored) {
        }

        try {
            // This may also yield null, which solve() reports as having no level.
            return getSinglePlayerLevel.invoke(worldProxy);
        } catch (Throwable t) {
            return null;
        }
    }
}
