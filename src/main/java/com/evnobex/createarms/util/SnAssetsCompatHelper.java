package com.evnobex.createarms.util;

import com.evnobex.createarms.compat.CbcExplosionHelper;
import com.evnobex.createarms.missile.ExplosionTier;
import com.evnobex.createarms.register.ModParticles;

import dev.ryanhcode.sable.companion.SubLevelAccess;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.game.ClientboundLevelParticlesPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModList;

/**
 * SnAssets / SnAssets Particles / SnAssets Engines compatibility layer.
 */
public class SnAssetsCompatHelper {

    /** Cached availability flag for the SnAssets base mod. */
    private static Boolean snassetsLoaded = null;
    /** Cached availability flag for the SnAssets Engines mod. */
    private static Boolean snassetsEnginesLoaded = null;
    /** Cached availability flag for the SnAssets Particles mod. */
    private static Boolean snassetsParticlesLoaded = null;

    // ── Delayed particle scheduler ──────────────────────────────────────

    /** A deferred particle/sound effect to be executed at a future server tick. */
    private record DelayedEffect(int targetTick, Runnable action) {}
    /** Queue of deferred particle/sound effects waiting to be executed. */
    private static final List<DelayedEffect> PENDING_EFFECTS = new CopyOnWriteArrayList<>();

    // ── Lingering impact-smoke tunables ─────────────────────────────────
    // After an impact, a small, scattered, wispy trail of `mts_impact_smoke`
    // puffs rises above the crater and slowly thins out.
    /** Lifetime of the lingering post-impact smoke, in server ticks (30 seconds at 20 TPS). */
    private static final int LINGERING_SMOKE_TICKS = 600;
    /** Tick interval between consecutive rounds of smoke-puff spawning. */
    private static final int LINGERING_SMOKE_INTERVAL = 5;

    /** Queues a runnable to be executed after {@code delayTicks} server ticks. */
    private static void scheduleDelayed(ServerLevel level, int delayTicks, Runnable action) {
        // Without a server the effect is dropped and never runs.
        if (level == null || level.getServer() == null) {
            return;
        }
        // Due ticks are compared with the tick number the caller passes to processPendingEffects.
        // A delay of 0 or less runs on the next call.
        PENDING_EFFECTS.add(new DelayedEffect(level.getServer().getTickCount() + delayTicks, action));
    }

    /**
     * Emit a sparse, decaying trail of `mts_impact_smoke` puffs centered on
     * (or near) the impact {@code pos}, spanning ~30 seconds above the crater.
     *
     * <p>Every {@link #LINGERING_SMOKE_INTERVAL} ticks we look up the impact
     * ship's current pose (so the trail follows the crater if it's a moving
     * sub-level) and fire a scattered batch of wispy `mts_impact_smoke`
     * puffs above the hull, with random horizontal jitter. The puff count
     * decays linearly across the lifetime — most puffs at the start, fewer
     * near the end.
     */
    private static void scheduleLingeringSmoke(ServerLevel level, Vec3 pos, float power) {
        // Without the particles mod nothing is queued at all.
        if (level == null || pos == null || !isSnAssetsParticlesLoaded()) {
            return;
        }
        // Horizontal jitter width (per-puff XZ offset from the base
        // position), at least 0.6. Bigger explosions get a wider column.
        final double spread = Math.max(0.6, power * 0.15);
        // Number of smoke puffs spawned in the FIRST tick of the trail.
        // Per-tick count decays linearly down to 30% at the end of life.
        final int    puffs  = Math.max(1, (int) (power * 0.125));

        // Resolve current world position when the trail starts. Two cases:
        //   - SHIP impact: capture the offset relative to the hull at fire
        //     time. Each call snapshots the live ship pose and transforms
        //     the offset to keep the smoke anchored on the moving hull.
        //   - BLOCK impact (no ship): snapshot a static start position and
        //     re-use it forever.
        SubLevelAccess ship = SableHelper.findSubLevelAt(level, pos);
        // shipId is null for a block impact, which skips the per-round lookup entirely.
        final UUID shipId = ship != null ? ship.getUniqueId() : null;
        Vec3 localOffset = null;
        if (ship != null) {
            try {
                // Converts the impact point to hull-local coordinates. If this throws, hullOffset
                // stays null and every round emits at the impact point.
                localOffset = ship.logicalPose().transformPositionInverse(pos);
            } catch (Throwable ignored) {}
        }
        // These are effectively-final copies for capture by the scheduled lambdas.
        final Vec3 hullOffset = localOffset;
        final Vec3 worldFallback = pos;

        // All 120 rounds (600 / 5) are queued here at once, each closure carrying its own
        // precomputed count. Nothing is re-queued later.
        for (int tick = LINGERING_SMOKE_INTERVAL; tick <= LINGERING_SMOKE_TICKS; tick += LINGERING_SMOKE_INTERVAL) {
            final float progress  = (float) tick / (float) LINGERING_SMOKE_TICKS;
            final float remaining = 1f - progress;
            // 30 % end-of-life density keeps some smoke visible up to 30 s.
            final int   count     = Math.max(1, Math.round(puffs * (0.3f + 0.7f * remaining)));
            scheduleDelayed(level, tick, () -> {
                // Pick a base point: the ship's current pose if the impact
                // was on a ship that still exists, otherwise the impact point.
                Vec3 emit = worldFallback;
                // The ship is looked up by id each round, so a moved hull is followed. A ship that
                // no longer resolves falls back to the original impact point.
                if (shipId != null && hullOffset != null) {
                    SubLevelAccess current = SableHelper.findSubLevel(level, shipId);
                    if (current != null) {
                        try {
                            // If the transform throws, only this round falls back to the original
                            // impact point.
                            emit = current.logicalPose().transformPosition(hullOffset);
                        } catch (Throwable ignored) {}
                    }
                }
                for (int i = 0; i < count; i++) {
                    double dx = (level.random.nextDouble() - 0.5) * spread;
                    double dz = (level.random.nextDouble() - 0.5) * spread;
                    sendGlobalParticles(
                            level,
                            ModParticles.MTS_IMPACT_SMOKE.get(),
                            emit.x + dx,
                            emit.y + 0.5,
                            emit.z + dz,
                            1,
                            0.0, 0.0, 0.0,
                            0.0); // speed=0 → particle drifts where spawned, no built-in velocity
                }
            });
        }
    }

    /**
     * Called every server tick to check and execute any due delayed effects.
     */
    public static void processPendingEffects(int currentTick) {
        if (PENDING_EFFECTS.isEmpty()) return;

        List<DelayedEffect> due = null;
        List<DelayedEffect> remaining = null;

        for (DelayedEffect effect : PENDING_EFFECTS) {
            if (effect.targetTick <= currentTick) {
                if (due == null) due = new ArrayList<>();
                due.add(effect);
            } else {
                if (remaining == null) remaining = new ArrayList<>();
                remaining.add(effect);
            }
        }

        // When nothing is due, the queue is left untouched.
        if (due == null) return; // nothing to execute

        // The queue is rebuilt before any due action runs, so an action that schedules a new
        // effect adds it after this clear and it is kept.
        PENDING_EFFECTS.clear();
        if (remaining != null) {
            PENDING_EFFECTS.addAll(remaining);
        }

        for (DelayedEffect effect : due) {
            // Each action is isolated: an Exception from one does not stop the others, and the
            // failed action is not re-queued. Errors are not caught here.
            try {
                effect.action.run();
            } catch (Exception ignored) {
                // best-effort — never crash the server tick
            }
        }
    }

    /**
     * Checks if the core SnAssets mod is loaded.
     */
    public static boolean isSnAssetsLoaded() {
        // The result is computed on first call and kept for the life of the class, so ModList must
        // already be populated when this is first asked.
        if (snassetsLoaded == null) {
            snassetsLoaded = ModList.get().isLoaded("snassets");
        }
        return snassetsLoaded;
    }

    /**
     * Checks if the SnAssets Engines mod is loaded.
     */
    public static boolean isSnAssetsEnginesLoaded() {
        if (snassetsEnginesLoaded == null) {
            snassetsEnginesLoaded = ModList.get().isLoaded("snassets_engines");
        }
        return snassetsEnginesLoaded;
    }

    /**
     * Checks if the SnAssets Particles mod is loaded.
     */
    public static boolean isSnAssetsParticlesLoaded() {
        if (snassetsParticlesLoaded == null) {
            snassetsParticlesLoaded = ModList.get().isLoaded("snassets_particles");
        }
        return snassetsParticlesLoaded;
    }

    /**
     * Gets a sound event by namespace and path, e.g. ("snassets", "explosions/explosion_heavy").
     *
     * If the sound is not present in BuiltInRegistries, a variable-range SoundEvent
     * is constructed directly from the ResourceLocation.
     */
    public static SoundEvent getSnSound(String namespace, String path) {
        // fromNamespaceAndPath throws if the namespace or path contains characters outside the
        // allowed set.
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath(namespace, path);
        // Try the registry first
        SoundEvent event = BuiltInRegistries.SOUND_EVENT.get(id);
        // The registry returns null for an unknown id, which leads to the fallback below. This
        // method therefore never returns null.
        if (event != null) {
            return event;
        }
        // Fallback: construct a variable-range SoundEvent directly (for unregistered sounds)
        return SoundEvent.createVariableRangeEvent(id);
    }

    /**
     * Plays a distance-attenuated explosion sound.
     * <ul>
     *   <li>Close explosion (explosion_heavy): volume 1.0 at the blast, 0.7 at 100 blocks,
     *       silent at 350 blocks</li>
     *   <li>Distant explosion (explosion_distant_heavy*): rises to 0.7 at 160 blocks,
     *       silent at 1250 blocks</li>
     * </ul>
     * Uses per-player sound packets to achieve per-player volume control.
     */
    public static void playDistanceAttenuatedExplosionSound(ServerLevel level, Vec3 pos) {
        if (level == null || pos == null) return;
        if (!isSnAssetsLoaded()) return;

        // Sound events to use — close-range uses heavy explosion, distant uses distant variants.
        String[] closeVariants = {
                "explosions/explosion_heavy",
                "explosions/explosion_heavy1"
        };
        String[] distantVariants = {
                "explosions/explosion_distant_heavy",
                "explosions/explosion_distant_heavy1",
                "explosions/explosion_distant_heavy2"
        };

        // One variant of each sound, one pitch (0.9–1.1) and one seed are drawn per explosion and
        // shared by every listener, so all players hear the same samples.
        SoundEvent closeSound = getSnSound("snassets", closeVariants[level.random.nextInt(closeVariants.length)]);
        SoundEvent distantSound = getSnSound("snassets", distantVariants[level.random.nextInt(distantVariants.length)]);

        float pitch = 0.9f + level.random.nextFloat() * 0.2f;
        long seed = level.random.nextLong();

        for (ServerPlayer player : level.players()) {
            // At 50 blocks, close is 0.85 and distant about 0.22. At 200 blocks, close is 0.42 and
            // distant about 0.67. Past 350 blocks only the distant sound plays, and past 1250
            // neither plays.
            double dist = player.position().distanceTo(pos);

            // Compute per-player volumes based on distance
            // Close explosion: 1.0 at the blast, 0.7 at 100 blocks, fades out to 0 at 350 blocks
            float closeVolume = attenuateVolume(dist, 0, 1f, 100, 0.7, 350, 0f);
            // Distant explosion: rises to 0.7 at 160 blocks, fades out to 0 at 1250 blocks
            float distantVolume = attenuateVolume(dist, 0, 0f, 160, 0.7, 1250, 0f);

            // The sound is placed at the listener's own position, so the client adds no distance
            // falloff of its own. The volumes computed above carry all of the attenuation.
            double px = player.getX();
            double py = player.getY();
            double pz = player.getZ();

            if (closeVolume > 0.001f) {
                player.connection.send(new ClientboundSoundPacket(
                        BuiltInRegistries.SOUND_EVENT.wrapAsHolder(closeSound),
                        SoundSource.BLOCKS, px, py, pz, closeVolume, pitch, seed));
            }
            if (distantVolume > 0.001f) {
                player.connection.send(new ClientboundSoundPacket(
                        BuiltInRegistries.SOUND_EVENT.wrapAsHolder(distantSound),
                        SoundSource.BLOCKS, px, py, pz, distantVolume, pitch, seed));
            }
        }
    }

    /**
     * Linear attenuation between three breakpoints: d0 -> v0, d1 -> v1, d2 -> v2.
     * Distances beyond d2 return 0.
     */
    private static float attenuateVolume(double dist, double d0, double v0, double d1, double v1, double d2, double v2) {
        // Breakpoints are expected in ascending order; a segment whose end is not above its start
        // is skipped. A distance exactly equal to d2 yields v2, and anything farther yields 0
        // whatever v2 is.
        if (dist <= d0) return (float) v0;
        if (dist <= d1) {
            double t = (dist - d0) / (d1 - d0);
            return (float) (v0 + (v1 - v0) * t);
        }
        if (dist <= d2) {
            double t = (dist - d1) / (d2 - d1);
            return (float) (v1 + (v2 - v1) * t);
        }
        return 0f;
    }

    /**
     * Stops the bomb whistle sound.
     * Sends stop-sound packets to all players within 128 blocks.
     */
    public static void stopBombWhistle(ServerLevel level, Vec3 pos) {
        if (level == null || pos == null || level.getServer() == null) {
            return;
        }

        if (isSnAssetsLoaded()) {
            try {
                SoundEvent snWhistle = getSnSound("snassets", "weapons/bomb_whistle");
                // The stop packet names only the sound id and the BLOCKS source, so every playing
                // instance of the whistle stops on the receiving clients, not just this bomb's.
                ClientboundStopSoundPacket packet = new ClientboundStopSoundPacket(
                        snWhistle.getLocation(), SoundSource.BLOCKS);
                // Only players in this dimension within 128 blocks receive it. A null excluded
                // player means nobody is skipped.
                level.getServer().getPlayerList().broadcast(
                        null, pos.x, pos.y, pos.z, 128.0, level.dimension(), packet);
            } catch (Throwable ignored) {}
        }
    }

    // ── Per-Weapon Explosion Effects ─────────────────────────────────────
    // Each weapon type has its own explosion method that strictly uses
    // particles and sound effects from the same category.

    /**
     * Executes an explosion using a specific weapon tier.
     * The tier determines which particle set and sound to use, independent of explosion power.
     */
    public static void executeExplosion(ServerLevel level, Vec3 pos, float power, boolean cbcLoaded, ExplosionTier tier) {

        // A null tier is derived from power, so callers may pass power alone.
        if (tier == null) {
            tier = ExplosionTier.fromPower(power);
        }
        // There is no default branch: a tier value not listed here does nothing.
        switch (tier) {
            case SMALL -> executeSmallExplosion(level, pos, power, cbcLoaded);
            case MEDIUM -> executeMediumExplosion(level, pos, power, cbcLoaded);
            case LARGE -> executeMtsHeavyBombExplosion(level, pos, power, cbcLoaded);
        }
    }

    /**
     * Executes an explosion by inferring the tier from the power value (generic dispatch).
     */
    public static void executeExplosion(ServerLevel level, Vec3 pos, float power, boolean cbcLoaded) {
        executeExplosion(level, pos, power, cbcLoaded, null);
    }

    /**
     * Executes only the visual/audio effects of an explosion — does NOT create
     * the actual Minecraft explosion (no block destruction). Used by weapons
     * that call {@code level.explode()} themselves, to avoid double-explosion.
     *
     * <ul>
     *   <li>tier SMALL: particle {@code mts_rocket_launcher} plus a small dirt-dust splash</li>
     *   <li>tier MEDIUM: particle {@code mts_basic_bomb}</li>
     *   <li>tier LARGE: particle {@code mts_heavy_bomb}</li>
     * </ul>
     * All tiers add the lingering smoke trail and play the distance-attenuated
     * explosion sound.
     */
    public static void executeExplosionEffectOnly(ServerLevel level, Vec3 pos, float power, ExplosionTier tier) {
        if (level == null || pos == null) return;
        if (tier == null) {
            tier = ExplosionTier.fromPower(power);
        }


        // Stop the falling bomb whistle near the impact.
        stopBombWhistle(level, pos);

        // This method never calls level.explode. The sound below still plays when only the base
        // mod is present, since only the particles depend on this check.
        if (isSnAssetsParticlesLoaded()) {
            double x = pos.x, y = pos.y, z = pos.z;
            switch (tier) {
                case SMALL -> {
                    sendGlobalParticles(level, ModParticles.MTS_ROCKET_LAUNCHER.get(),
                            x, y, z, 1, 0, 0, 0, 0.0);
                    // Ground smoke splash — dust puff scattered around the
                    // impact point, spread scaled with power.
                    int dustCount = Math.max(10, (int) (power * 3));
                    sendGlobalParticles(level, ModParticles.SN_DIRT_DUST_SMALL.get(),
                            x, y + 0.1, z,
                            dustCount,
                            power * 0.5, 0.1, power * 0.5,
                            0.08);
                }
                case MEDIUM -> sendGlobalParticles(level, ModParticles.MTS_BASIC_BOMB.get(),
                        x, y, z, 1, 0, 0, 0, 0.0);
                case LARGE -> sendGlobalParticles(level, ModParticles.MTS_HEAVY_BOMB.get(),
                        x, y, z, 1, 0, 0, 0, 0.0);
            }
            // Lingering smoke column above the impact
            scheduleLingeringSmoke(level, pos, power);
        }

        // Sound: distance-attenuated explosion impact
        playDistanceAttenuatedExplosionSound(level, pos);
    }

    /**
     * Executes a composite explosion:
     * vanilla {@code level.explode()} for block destruction + SnAssets particle
     * burst for visual effects + distance-attenuated sound.
     *
     * <ul>
     *   <li>Destructive explosion: vanilla {@code level.explode()}</li>
     *   <li>Particles: SN_FLASH, SN_FLASH_BURST, SN_SHOCKWAVE, SN_SHOCKWAVE_VERTICAL,
     *       SN_BANG_CLUSTER, SN_CORE_FIRE, SN_BIG_SMOKE, SN_STREAMER_SMOKE (8-dir),
     *       SN_SPARK, ground/splinter/glass debris, SN_SCORCH_MARK</li>
     *   <li>Sound: {@code playDistanceAttenuatedExplosionSound}</li>
     *   <li>DelayedEffects: SN_DIRT_DUST at tick +10; mushroom cloud at tick +5 for power >= 6</li>
     * </ul>
     * Without SnAssets, falls back to a CBC shell explosion or a plain vanilla explosion.
     */
    public static void executeCompositeExplosion(ServerLevel level, Vec3 pos, float power, boolean cbcLoaded) {
        if (level == null || pos == null) return;

        // Stop the looping whistle
        stopBombWhistle(level, pos);

        double x = pos.x, y = pos.y, z = pos.z;

        // Either mod enables this branch. The block-destroying explosion always runs here,
        // particles also need the particles mod, and the sound needs the base mod (checked inside
        // the sound method).
        if (isSnAssetsLoaded() || isSnAssetsParticlesLoaded()) {
            // Actual block-destroying explosion
            level.explode(null, x, y, z, power, Level.ExplosionInteraction.TNT);

            // Visual burst — SnAssets particles
            if (isSnAssetsParticlesLoaded()) {
                // Flash
                sendGlobalParticles(level, ModParticles.SN_FLASH.get(),
                        x, y + 0.5, z,
                        1, 0.1, 0.1, 0.1, 0.02);

                // Secondary bloom
                sendGlobalParticles(level, ModParticles.SN_FLASH_BURST.get(),
                        x, y + 0.5, z,
                        1, 0.1, 0.1, 0.1, 0.02);

                // Shockwave ring, raised above the blast
                sendGlobalParticles(level, ModParticles.SN_SHOCKWAVE.get(),
                        x, y + 6.0, z,    // 上方高处
                        1, 
                        0.1, 0.0, 0.1,    // 稍微水平散开
                        0.0);  

                // 垂直爆炸柱 — 爆炸中心正上方向上喷射
                sendGlobalParticles(level, ModParticles.SN_SHOCKWAVE_VERTICAL.get(),
                        x, y + 0.2, z,    // 几乎贴地
                        1, 
                        0.1, 0.0, 0.1,    // 稍微水平散开
                        0.0);

                // Fireball cluster
                {
                    // Power 4 gives the minimum of 6, and power 10 gives 15. The float product is
                    // truncated.
                    int fireballCount = Math.max(6, (int) (power * 1.5f));
                    sendGlobalParticles(level, ModParticles.SN_BANG_CLUSTER.get(),
                            x, y + 0.5, z,
                            fireballCount, 0.8, 0.8, 0.8, 0.08);
                }

                // Core fire elements
                sendGlobalParticles(level, ModParticles.SN_CORE_FIRE.get(),
                        x, y + 0.3, z,
                        1, 0.0, 0.0, 0.0, 0.0);

                // Big smoke cloud
                {
                    // The minimum is 16; power 10 gives 30.
                    int smokeCount = Math.max(16, (int) (power * 3));
                    sendGlobalParticles(level, ModParticles.SN_BIG_SMOKE.get(),
                            x, y, z,
                            smokeCount, 0.1, 0.0, 0.1, 0.0);
                }

                // 8-direction streamer smoke
                for (int i = 0; i < 8; i++) {
                    double dirAngle = i * (Math.PI / 4);
                    double offsetX = Math.cos(dirAngle) * 20.0;
                    double offsetZ = Math.sin(dirAngle) * 20.0;
                    // With a count of 0 the client reads dx/dy/dz as a velocity scaled by speed,
                    // not as a spread. Each streamer therefore starts 20 blocks below the blast
                    // and flies outward at 20 and upward at 20, in one of eight directions 45°
                    // apart.
                    sendGlobalParticles(level, ModParticles.SN_STREAMER_SMOKE.get(),
                            x, y - 20.0, z,
                            0, offsetX, 20.0, offsetZ, 1.0);
                }

                // Spark
                sendGlobalParticles(level, ModParticles.SN_SPARK.get(),
                        x, y + 0.8, z,
                        1, 0.0, 0.0, 0.0, 0.0);

                // ── 地面碎石飞溅（实体漫射，短距离飞溅） ──
                {
                    // Power 10 gives 25 ground debris, plus 18 splinter and 18 glass pieces, which
                    // share shrapnelCount.
                    int debrisCount = (int) Math.max(8, power * 2.5);
                    sendGlobalParticles(level, ModParticles.SN_GROUND_DEBRIS.get(),
                            x, y + 0.2, z,
                            debrisCount,
                            power * 0.4, 0.2, power * 0.4,
                            0.15);

                    // 木头碎裂（树木/物品爆炸碎片，中等飞散）
                    int shrapnelCount = (int) Math.max(6, power * 1.8);
                    sendGlobalParticles(level, ModParticles.SN_SPLINTER_DEBRIS.get(),
                            x, y + 0.5, z,
                            shrapnelCount,
                            power * 0.35, 0.3, power * 0.35,
                            0.18);

                    // 玻璃碎裂（窗户/服装碎片，较远飞散）
                    sendGlobalParticles(level, ModParticles.SN_GLASS_DEBRIS.get(),
                            x, y + 0.5, z,
                            shrapnelCount,
                            power * 0.35, 0.3, power * 0.35,
                            0.18);
                }

                // Dirt dust (delayed)
                scheduleDelayed(level, 10, () -> {
                    // Evaluated when the delayed action runs. Power 2 gives the minimum of 60, and
                    // power 10 gives 180.
                    int dustCount = (int) Math.max(60, power * 18);
                    sendGlobalParticles(level, ModParticles.SN_DIRT_DUST.get(),
                            x, y + 0.1, z,
                            dustCount,
                            power * 1.0, 0.1, power * 1.0,
                            0.08);
                });

                // ── Mushroom cloud for large explosion (delayed) ──
                if (power >= 6.0f) {
                    scheduleDelayed(level, 5, () -> {
                        int mushroomCount = Math.max(28, (int) (power * 5.5));
                        sendGlobalParticles(level, ModParticles.SN_MUSHROOM_SMOKE.get(),
                                x, y, z,
                                mushroomCount,
                                0.1, 0.0, 0.1,
                                0.0);

                        // Ground ring: 8-direction horizontal expansion at ground level
                        for (int i = 0; i < 8; i++) {
                            // The same count-0 rule applies here: each ring particle leaves the
                            // blast point with horizontal velocity 50 along its direction and no
                            // vertical motion. Each direction's packet is sent twice.
                            double dirAngle = i * (Math.PI / 4);
                            double offsetX = Math.cos(dirAngle) * 50.0;
                            double offsetZ = Math.sin(dirAngle) * 50.0;
                            sendGlobalParticles(level, ModParticles.SN_MUSHROOM_GROUND_RING.get(),
                                    x, y, z,
                                    0, offsetX, 0.0, offsetZ, 1.0);
                            sendGlobalParticles(level, ModParticles.SN_MUSHROOM_GROUND_RING.get(),
                                    x, y, z,
                                    0, offsetX, 0.0, offsetZ, 1.0);
                        }
                    });
                }

                // Scorch mark
                sendGlobalParticles(level, ModParticles.SN_SCORCH_MARK.get(),
                        x, y + 0.15, z,
                        1, 0.0, 0.0, 0.0, 0.0);

                // Lingering post-impact smoke (30 sec, scattered wispy puffs)
                scheduleLingeringSmoke(level, pos, power);
            }

            // ── Sound (distance-attenuated SnAssets impact set) ──
            playDistanceAttenuatedExplosionSound(level, pos);
            // Returning here keeps the fallback below from adding a second explosion.
            return;
        }

        // Fallback: CBC shell explosion or plain vanilla explosion
        if (cbcLoaded) {
            CbcExplosionHelper.spawnShellExplosion(level, pos, power);
        } else {
            level.explode(null, x, y, z, power, Level.ExplosionInteraction.TNT);
        }
    }

    /**
     * Small explosion effect.
     * Particle: {@code mts_rocket_launcher}
     * Sound: SnAssets {@code explosion_heavy}
     */
    public static void executeSmallExplosion(ServerLevel level, Vec3 pos, float power, boolean cbcLoaded) {

        if (level == null || pos == null) return;

        stopBombWhistle(level, pos);

        double x = pos.x, y = pos.y, z = pos.z;

        if (isSnAssetsLoaded() || isSnAssetsParticlesLoaded()) {
            level.explode(null, x, y, z, power, Level.ExplosionInteraction.TNT);

            if (isSnAssetsParticlesLoaded()) {
                sendGlobalParticles(level, ModParticles.MTS_ROCKET_LAUNCHER.get(),
                        x, y, z, 1, 0, 0, 0, 0.0);
                // Ground smoke splash — small scattered dust puff (same as
                // the SMALL tier of executeExplosionEffectOnly).
                int dustCount = Math.max(10, (int) (power * 3));
                sendGlobalParticles(level, ModParticles.SN_DIRT_DUST_SMALL.get(),
                        x, y + 0.1, z,
                        dustCount,
                        power * 0.5, 0.1, power * 0.5,
                        0.08);
                // Lingering smoke trail (30 s)
                scheduleLingeringSmoke(level, pos, power);
            }

            if (isSnAssetsLoaded()) {
                SoundEvent snExplosion = getSnSound("snassets", "explosions/explosion_heavy");
                // Vanilla hearing range grows with volume above 1 (about 16 blocks per unit), so
                // the cap of 8 limits it to about 128 blocks; power 4 gives 6, about 96 blocks.
                // Unlike the other tiers, this is one positional sound with normal client-side
                // falloff.
                level.playSound(null, x, y, z, snExplosion,
                        SoundSource.BLOCKS, Math.min(8f, power * 1.5f),
                        0.9f + level.random.nextFloat() * 0.2f);
            }
            return;
        }

        if (cbcLoaded) {
            CbcExplosionHelper.spawnShellExplosion(level, pos, power);
        } else {
            level.explode(null, x, y, z, power, Level.ExplosionInteraction.TNT);
        }
    }

    /**
     * Medium explosion effect.
     * Particle: {@code mts_basic_bomb}
     * Sound: SnAssets set via {@code playDistanceAttenuatedExplosionSound}
     *        ({@code explosion_heavy} / {@code explosion_distant_*})
     */
    public static void executeMediumExplosion(ServerLevel level, Vec3 pos, float power, boolean cbcLoaded) {

        if (level == null || pos == null) return;

        stopBombWhistle(level, pos);

        double x = pos.x, y = pos.y, z = pos.z;

        if (isSnAssetsLoaded() || isSnAssetsParticlesLoaded()) {
            level.explode(null, x, y, z, power, Level.ExplosionInteraction.TNT);

            if (isSnAssetsParticlesLoaded()) {
                sendGlobalParticles(level, ModParticles.MTS_BASIC_BOMB.get(),
                        x, y, z, 1, 0, 0, 0, 0.0);
                // Lingering smoke trail (30 s)
                scheduleLingeringSmoke(level, pos, power);
            }

            playDistanceAttenuatedExplosionSound(level, pos);
            return;
        }

        if (cbcLoaded) {
            CbcExplosionHelper.spawnShellExplosion(level, pos, power);
        } else {
            level.explode(null, x, y, z, power, Level.ExplosionInteraction.TNT);
        }
    }

    /**
     * Heavy bomb explosion effect.
     * Particle: {@code mts_heavy_bomb}
     * Sound: SnAssets set via {@code playDistanceAttenuatedExplosionSound}
     *        ({@code explosion_heavy} / {@code explosion_distant_*}; also used by
     *        executeMediumExplosion)
     */
    public static void executeMtsHeavyBombExplosion(ServerLevel level, Vec3 pos, float power, boolean cbcLoaded) {

        if (level == null || pos == null) return;

        stopBombWhistle(level, pos);

        double x = pos.x, y = pos.y, z = pos.z;

        if (isSnAssetsLoaded() || isSnAssetsParticlesLoaded()) {
            level.explode(null, x, y, z, power, Level.ExplosionInteraction.TNT);

            if (isSnAssetsParticlesLoaded()) {
                sendGlobalParticles(level, ModParticles.MTS_HEAVY_BOMB.get(),
                        x, y, z, 1, 0, 0, 0, 0.0);
                // Lingering smoke trail (30 s)
                scheduleLingeringSmoke(level, pos, power);
            }

            playDistanceAttenuatedExplosionSound(level, pos);
            return;
        }

        if (cbcLoaded) {
            CbcExplosionHelper.spawnShellExplosion(level, pos, power);
        } else {
            level.explode(null, x, y, z, power, Level.ExplosionInteraction.TNT);
        }
    }

    // ── Global particle sender ──────────────────────────────────────────

    /**
     * Sends particles (alwaysShow=true) to all players in the level, or to the
     * overworld's players if the level has none. Coordinates far out in
     * sub-level (Sable) space are projected to real-world coordinates first.
     */
    public static <T extends ParticleOptions> void sendGlobalParticles(
            ServerLevel level, T particle, double x, double y, double z,
            int count, double dx, double dy, double dz, double speed) {
        // Gated on the particles mod even for vanilla particle types; otherwise the particle is
        // dropped.
        if (level == null || !isSnAssetsParticlesLoaded()) return;

        // Convert sub-level (Sable) coordinates to real-world coordinates
        // so particles appear in the correct position when the projectile
        // is dropped inside a Sable sub-level.
        if (Math.abs(x) > 1_000_000 || Math.abs(z) > 1_000_000) {
            try {
                Vec3 projected = SableHelper.projectToWorld(level, new Vec3(x, y, z));
                if (projected != null) {
                    x = projected.x;
                    y = projected.y;
                    z = projected.z;
                }
            } catch (Exception ignored) {}
        }

        ClientboundLevelParticlesPacket packet =
                new ClientboundLevelParticlesPacket(
                        particle, true, x, y, z,
                        (float) dx, (float) dy, (float) dz, (float) speed, count);

        ServerLevel targetDim = level;
        // If this dimension has no players, the packet goes to overworld players at the same
        // coordinates.
        if (level.players().isEmpty() && level.getServer() != null) {
            // Fall back to the overworld's players if this dimension has none
            ServerLevel fallbackDim = level.getServer().overworld();
            if (fallbackDim != null) {
                targetDim = fallbackDim;
            }
        }

        for (ServerPlayer player : targetDim.players()) {
            player.connection.send(packet);
        }
    }

    // ── Rack / launch / flight sounds ───────────────────────────────────

    public static void playRackReleaseSound(ServerLevel level, Vec3 pos) {
        if (level == null || pos == null) return;
        if (isSnAssetsLoaded()) {
            SoundEvent snRelease = getSnSound("snassets", "weapons/basicbomb_drop");
            // Volume above 1 widens the vanilla hearing range, here to about 80 blocks.
            level.playSound(null, pos.x, pos.y, pos.z, snRelease,
                    SoundSource.BLOCKS, 5.0f, 1.0f);
        }
    }

    public static void playLaunchSound(ServerLevel level, Vec3 pos) {
        if (level == null || pos == null) return;
        if (isSnAssetsLoaded()) {
            SoundEvent snStart = getSnSound("snassets", "weapons/atgm_start");
            // Both layers start on the same tick. The launch layer (volume 6) carries farther,
            // about 96 blocks.
            level.playSound(null, pos.x, pos.y, pos.z, snStart,
                    SoundSource.BLOCKS, 4.0f, 1.0f);
            SoundEvent snLaunch = getSnSound("snassets", "weapons/atgm_launch");
            level.playSound(null, pos.x, pos.y, pos.z, snLaunch,
                    SoundSource.BLOCKS, 6.0f, 1.0f);
        }
    }

    public static void playFlightEngineSound(ServerLevel level, Vec3 pos) {
        if (level == null || pos == null) return;
        if (isSnAssetsLoaded()) {
            SoundEvent snEngine = getSnSound("snassets", "weapons/basic_ocp_rocket");
            level.playSound(null, pos.x, pos.y, pos.z, snEngine,
                    SoundSource.BLOCKS, 5.0f, 1.0f);
        }
    }

    public static void playBombWhistle(ServerLevel level, Vec3 pos, float pitch) {
        if (level == null || pos == null) return;
        if (isSnAssetsLoaded()) {
            SoundEvent snWhistle = getSnSound("snassets", "weapons/bomb_whistle");
            level.playSound(null, pos.x, pos.y, pos.z, snWhistle,
                    SoundSource.BLOCKS, 5.0f, pitch);
        }
    }

    /** Plays the bomb whistle with a slightly randomized pitch (0.95–1.05). */
    public static void playBombWhistle(ServerLevel level, Vec3 pos) {
        playBombWhistle(level, pos, 0.95f + level.random.nextFloat() * 0.1f);
    }

    public static void playFlybySound(ServerLevel level, Vec3 pos) {
        if (level == null || pos == null) return;
        if (isSnAssetsLoaded()) {
            SoundEvent snFlyby = getSnSound("snassets", "120_flyby");
            level.playSound(null, pos.x, pos.y, pos.z, snFlyby,
                    SoundSource.BLOCKS, 5.0f, 1.0f);
        }
    }

    public static void playLockOnBeep(ServerLevel level, Vec3 pos) {
        if (level == null || pos == null) return;
        if (isSnAssetsLoaded()) {
            SoundEvent snLock = getSnSound("snassets", "signal/beep_lock");
            level.playSound(null, pos.x, pos.y, pos.z, snLock,
                    SoundSource.BLOCKS, 3.0f, 1.0f);
        }
    }

    // ── Autocannon firing sound ─────────────────────────────────────────

    /**
     * Plays the autocannon firing sound at the given position.
     * Uses SnAssets weapon sounds (weapons/2a42_30mm_firing_outside0-3) when available,
     * with fallback to the vanilla explosion sound.
     *
     * @param level The server level.
     * @param pos   The firing position (muzzle end).
     */
    public static void playAutocannonFireSound(ServerLevel level, Vec3 pos) {
        if (level == null || pos == null) return;
        if (isSnAssetsLoaded()) {
            // Picks one of four variants, firing_outside0 to firing_outside3.
            int idx = level.random.nextInt(4);
            SoundEvent sound = getSnSound("snassets", "weapons/2a42_30mm_firing_outside" + idx);
            if (sound == null) {
                // Fallback to 37mm AA fire sound
                sound = getSnSound("snassets", "weapons/aa37mm_fire_01");
            }
            level.playSound(null, pos.x, pos.y, pos.z, sound,
                    SoundSource.BLOCKS, 2.5f, 0.95f + level.random.nextFloat() * 0.1f);
        } else {
            // Fallback: vanilla explosion sound
            level.playSound(null, pos.x, pos.y, pos.z,
                    SoundEvents.GENERIC_EXPLODE.value(), SoundSource.BLOCKS, 1.0f, 1.5f);
        }
    }

    // ── Per-weapon rocket trail effects ──────────────────────────────────

    /**
     * Spawns a rocket-style smoke trail at the given position.
     */
    public static void spawnRocketTrailParticles(ServerLevel level, Vec3 pos, Vec3 dir) {
        if (level == null || pos == null) return;

        // This is keyed on the base mod although only vanilla particle types are sent.
        // level.sendParticles reaches only players within vanilla particle range, unlike
        // sendGlobalParticles.
        if (isSnAssetsLoaded()) {
            // Thick campfire-style smoke + blue soul flame from nozzle
            level.sendParticles(ParticleTypes.CAMPFIRE_SIGNAL_SMOKE,
                    pos.x, pos.y, pos.z, 8,
                    0.25, 0.25, 0.25, 0.06);
            level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME,
                    pos.x, pos.y, pos.z, 5,
                    0.15, 0.15, 0.15, 0.03);
            level.sendParticles(ParticleTypes.FLAME,
                    pos.x, pos.y, pos.z, 4,
                    0.1, 0.1, 0.1, 0.02);
            level.sendParticles(ParticleTypes.LAVA,
                    pos.x, pos.y, pos.z, 2,
                    0.05, 0.05, 0.05, 0.01);
        } else {
            // Generic smoke trail
            level.sendParticles(ParticleTypes.SMOKE,
                    pos.x, pos.y, pos.z, 2,
                    0.1, 0.1, 0.1, 0.01);
        }
    }
}
