/*
 * Creates explosions and trail smoke for projectiles, on the server only for the explosion.
 * spawnShellExplosion first asks SableCompanion whether any sub-level intersects a 24-block cube
 * around the blast. If one does, it uses a vanilla TNT-style explosion. Otherwise it builds a
 * ShellExplosion through reflection, runs it and sends it to nearby players, and falls back to the
 * vanilla explosion if that path fails before the blast. The two smoke methods split by side: one
 * broadcasts particles from the server, and the other spawns a single particle locally.
 */
package com.evnobex.createarms.compat;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * CBC 爆炸兼容辅助类
 *
 * <ul>
 *   <li>爆点附近存在 Sable 子级时，直接调用原版 {@code level.explode()}。</li>
 *   <li>否则通过反射使用 CBC 的 {@code ShellExplosion}，失败时回退到原版 {@code level.explode()}。</li>
 * </ul>
 */
public class CbcExplosionHelper {

    /**
     * 在指定位置产生爆炸（仅服务端）。
     * <ul>
     *   <li>爆点 12 格范围内有 Sable 子级 → 原版 {@code level.explode()}</li>
     *   <li>否则 → CBC ShellExplosion，并向 100 格内的玩家发送爆炸效果</li>
     * </ul>
     *
     * @param level 当前 level
     * @param pos   爆炸中心
     * @param radius 爆炸半径
     */
    public static void spawnShellExplosion(Level level,
                                              Vec3 pos,
                                              float radius) {
        // A client call creates nothing and returns at once.
        if (level.isClientSide) return;

        // This stays false if the Sable lookup throws, including when its classes are absent, so
        // any failure there sends the blast down the reflective shell path.
        boolean isSableShip = false;
        try {
            // 以爆点为中心的 AABB，用于检测附近的 Sable 子级
            net.minecraft.world.phys.AABB check = new net.minecraft.world.phys.AABB(
                    pos.x - 12.0, pos.y - 12.0, pos.z - 12.0,
                    pos.x + 12.0, pos.y + 12.0, pos.z + 12.0);
            dev.ryanhcode.sable.companion.math.BoundingBox3d sbox = 
                    new dev.ryanhcode.sable.companion.math.BoundingBox3d(check);
            // Only whether the result yields at least one element matters: the first element sets
            // the flag and the loop stops.
            for (dev.ryanhcode.sable.companion.SubLevelAccess slAccess : dev.ryanhcode.sable.companion.SableCompanion.INSTANCE.getAllIntersecting(level, sbox)) {
                isSableShip = true;
                break;
            }
        } catch (Throwable ignored) {
        }

        if (isSableShip) {
            // 附近有 Sable 子级：直接走原版 level.explode
            level.explode(
                    null,
                    pos.x, pos.y, pos.z,
                    radius,
                    Level.ExplosionInteraction.TNT
            );
        } else {
            // 普通方块：通过反射使用 CBC ShellExplosion
            boolean exploded = false;
            // exploded is set right after explode() so that a later failure in finalizeExplosion
            // or the broadcast does not also run the vanilla fallback and blast twice.
            try {
                net.minecraft.world.damagesource.DamageSource source =
                        level.damageSources().explosion((net.minecraft.world.entity.Entity) null,
                                                        (net.minecraft.world.entity.Entity) null);

                // The class is loaded by name, so it needs no compile-time dependency. If it is
                // absent, the thrown exception leads to the fallback in the catch block.
                Class<?> explosionClass = Class.forName(
                        "rbasamoyai.createbigcannons.munitions.ShellExplosion");
                // The parameter list must match the constructor exactly, or getConstructor throws
                // and the fallback runs. radius is passed for both float parameters.
                java.lang.reflect.Constructor<?> constructor = explosionClass.getConstructor(
                        Level.class, Entity.class, net.minecraft.world.damagesource.DamageSource.class,
                        double.class, double.class, double.class,
                        float.class, float.class, boolean.class,
                        Explosion.BlockInteraction.class
                );

                Object explosion = constructor.newInstance(
                        level, (Entity) null, source,
                        pos.x, pos.y, pos.z,
                        radius, radius, false,
                        Explosion.BlockInteraction.DESTROY
                );

                explosionClass.getMethod("explode").invoke(explosion);
                exploded = true;
                // This is invoked only after explode() has returned, following the Explosion
                // sequence of explode then finalizeExplosion.
                explosionClass.getMethod("finalizeExplosion", boolean.class).invoke(explosion, true);

                // 给周围玩家广播爆炸视觉
                if (level instanceof ServerLevel serverLevel) {
                    java.lang.reflect.Method sendExplosionToClient = explosionClass.getMethod(
                            "sendExplosionToClient", net.minecraft.server.level.ServerPlayer.class
                    );
                    for (net.minecraft.server.level.ServerPlayer player : serverLevel.players()) {
                        // 10000 is 100 squared, so only players closer than 100 blocks to the
                        // blast centre receive the explosion packet, and no square root is needed.
                        if (player.distanceToSqr(pos.x, pos.y, pos.z) < 10000.0) {
                            sendExplosionToClient.invoke(explosion, player);
                        }
                    }
                }
            } catch (Throwable t) {
                // A failure on the reflective path before the shell explosion ran ends here with a
                // vanilla TNT-interaction explosion of the same radius.
                if (exploded) return;
                level.explode(
                        null,
                        pos.x, pos.y, pos.z,
                        radius,
                        net.minecraft.world.level.Level.ExplosionInteraction.TNT
                );
            }
        }
    }

    /**
     * 尾部烟雾效果。仅在服务端通过 {@code sendParticles} 发给客户端，客户端调用时不做任何事。
     */
    public static void spawnTrailSmoke(Level level, Vec3 pos, Vec3 velocity) {
        if (level instanceof ServerLevel sl) {
            // Ten cosy-smoke particles go out with a spread of 0.1 on each axis and speed 0.01,
            // followed by two poof particles with no speed.
            sl.sendParticles(ParticleTypes.CAMPFIRE_COSY_SMOKE,
                    pos.x, pos.y, pos.z,
                    10, 0.1, 0.1, 0.1, 0.01);
            sl.sendParticles(ParticleTypes.POOF,
                    pos.x, pos.y, pos.z,
                    2, 0.1, 0.1, 0.1, 0.0);
        }
    }

    /**
     * Unlike spawnTrailSmoke, this spawns a single particle that moves with the given velocity,
     * and only on the client; a server call returns at once.
     */
    public static void addTrailSmokeClient(Level level, Vec3 pos, Vec3 velocity) {
        if (!level.isClientSide) return;
        level.addParticle(
                ParticleTypes.CAMPFIRE_COSY_SMOKE,
                pos.x, pos.y, pos.z,
                velocity.x, velocity.y, velocity.z
        );
    }
}
