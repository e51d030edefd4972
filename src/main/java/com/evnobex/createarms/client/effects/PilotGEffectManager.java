/*
 * Estimates, once per client tick, the vertical G load on the local player and turns it into the
 * blackout and redout levels that PilotBlackoutRenderer reads. tick() samples the position of the
 * player or their vehicle and differences it into velocity, then into acceleration. It projects
 * that acceleration onto the up axis of the Sable sub-level the player is tied to and smooths the
 * result into currentG. The two levels then rise or decay from currentG. Motion history is kept
 * only while a sub-level is found, and the factor 20 in the differences makes the rates correct
 * only when tick() runs once per 20 Hz tick.
 */
package com.evnobex.createarms.client.effects;

import com.evnobex.createarms.GForceConfig;
import com.evnobex.createarms.util.SableHelper;

import dev.ryanhcode.sable.companion.SableCompanion;
import dev.ryanhcode.sable.companion.SubLevelAccess;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaterniondc;
import org.joml.Vector3d;

/**
 * 高機動機動中のGフォース効果状態管理システム。
 */
public final class PilotGEffectManager {

    // GForceConfig から読み込む G パラメータ
    public static boolean gForceEnabled       = GForceConfig.gForceEnabled;
    /** ブラックアウト開始G閾値。 */
    public static double  baseGForceLimit     = GForceConfig.baseGForceLimit;
    /** 鉄のレギンス着用時に使う、上向きG抑制の閾値。 */
    public static double  suitGForceLimit     = GForceConfig.suitGForceLimit;
    /** これを下回るとレッドアウトが蓄積するG閾値。 */
    public static double  redoutGForceLimit   = GForceConfig.redoutGForceLimit;

    /**
     * Single shared instance; the constructor is private, so all state lives here across ticks.
     */
    public static final PilotGEffectManager INSTANCE = new PilotGEffectManager();

    // 速度前フレーム差分によるGフォース推定時に使用
    private Vec3 lastVelocity = Vec3.ZERO;
    private Vec3 lastSamplePos = Vec3.ZERO;
    /**
     * False until a first position is stored; the next tick then has something to take a
     * difference against.
     */
    private boolean hasLastSample;

    /**
     * Smoothed G; 1.0 is the neutral value used on reset and when no sub-level is found.
     */
    private double currentG   = 1.0;
    private float  blackout   = 0.0f;
    private float  redout     = 0.0f;

    /**
     * Each tick, currentG moves 5% of the way to the target: from 1.0 toward 5.0 it becomes 1.2.
     */
    private static final double G_SMOOTHING = 0.05;
    private static final double G_FORCE_SCALE = 1.0;
    /**
     * A squared speed of 1e-6 is a speed of 0.001 blocks per second.
     */
    private static final double MIN_VELOCITY_EPSILON_SQR = 1.0e-6;

    private PilotGEffectManager() {}

    public void tick() {
        // Re-read each tick, so /armsgforce and the sync payload take effect.
        gForceEnabled = GForceConfig.gForceEnabled;
        baseGForceLimit = GForceConfig.baseGForceLimit;
        suitGForceLimit = GForceConfig.suitGForceLimit;
        redoutGForceLimit = GForceConfig.redoutGForceLimit;
        Minecraft mc = Minecraft.getInstance();
        Player player = mc.player;
        if (player == null || mc.level == null) {
            reset();
            return;
        }

        if (!gForceEnabled) {
            reset();
            return;
        }

        // The leggings change only the band of upward G suppressed below; updateEffects still uses
        // baseGForceLimit.
        double blackoutStartG = mc.player.getItemBySlot(EquipmentSlot.LEGS)
                .getItem() == Items.IRON_LEGGINGS ? suitGForceLimit : baseGForceLimit;

        Entity motionSource = player.getVehicle() != null ? player.getVehicle() : player;
        SubLevelAccess subLevel = resolveTrackedSubLevel(player, motionSource);

        // Off a sub-level the levels fade and the history is cleared, so the next entry starts
        // with a fresh priming sample rather than a jump.
        if (subLevel == null) {
            currentG = 1.0;
            fadeEntityEffects();
            clearKinematics();
            return;
        }

        Vec3 samplePos = motionSource.position();
        // The first sample only primes the history; with no earlier position, no acceleration can
        // be formed.
        if (!hasLastSample) {
            lastSamplePos = samplePos;
            lastVelocity = Vec3.ZERO;
            hasLastSample = true;
            currentG = 1.0;
            fadeEntityEffects();
            return;
        }

        // The position change per tick times 20 gives blocks per second.
        Vec3 velocity = samplePos.subtract(lastSamplePos).scale(20.0);
        lastSamplePos = samplePos;

        // When the sampled position barely moves, Sable's velocity at that point is tried; if that
        // also finds nothing faster, the near-zero value is kept.
        if (velocity.lengthSqr() < MIN_VELOCITY_EPSILON_SQR) {
            Vec3 sableVelocity = tryGetSableVelocity(player, subLevel, samplePos);
            if (sableVelocity != null) {
                velocity = sableVelocity;
            }
        }

        // Blocks count as metres, so dividing the projected acceleration by 9.80665 gives g.
        // Example: speed along up rising by 1 block/s in one tick gives 20 blocks/s² and about
        // 2.04 g.
        Vec3 acceleration = velocity.subtract(lastVelocity).scale(20.0);
        lastVelocity = velocity;

        Vec3 up = getAircraftUp(subLevel);
        double verticalG = acceleration.dot(up) / 9.80665;
        // Negative values pass through untouched, so downward load can still drive redout.
        if (verticalG > 0.0 && verticalG < blackoutStartG) {
            // 小さい上向きノイズを抑制し、常に大量に蓄積されるのを防ぐ。
            verticalG = 0.0;
        }

        // With no vertical load the target is 0.5, and 6 g gives 6.5. The clamp bounds single-tick
        // spikes.
        double targetG = Mth.clamp(0.5 + verticalG * G_FORCE_SCALE, -10.0, 30.0);
        currentG += (targetG - currentG) * G_SMOOTHING;
        updateEffects();
    }

    /**
     * Makes up to three Sable lookups in order; the first whose speed passes the threshold wins,
     * and null is returned if none does.
     */
    private Vec3 tryGetSableVelocity(Player player, SubLevelAccess subLevel, Vec3 samplePos) {
        Vec3 velocity = SableCompanion.INSTANCE.getVelocity(player.level(), subLevel, samplePos);
        if (velocity != null && velocity.lengthSqr() > MIN_VELOCITY_EPSILON_SQR) {
            return velocity;
        }

        Level subLevelLevel = SableHelper.getSubLevelLevel(subLevel);
        if (subLevelLevel != null) {
            velocity = SableCompanion.INSTANCE.getVelocity(subLevelLevel, samplePos);
            if (velocity != null && velocity.lengthSqr() > MIN_VELOCITY_EPSILON_SQR) {
                return velocity;
            }
        }

        velocity = SableCompanion.INSTANCE.getVelocity(player.level(), samplePos);
        if (velocity != null && velocity.lengthSqr() > MIN_VELOCITY_EPSILON_SQR) {
            return velocity;
        }

        return null;
    }

    /**
     * Tries, in order: the player's level itself; the tracking or vehicle sub-level of the player,
     * then of the motion source; the sub-level containing the motion source, then the one
     * containing the player; then the one at the player's block position. The first non-null
     * result wins, and the last lookup may return null.
     */
    private SubLevelAccess resolveTrackedSubLevel(Player player, Entity motionSource) {
        if (player.level() instanceof SubLevelAccess sl) {
            return sl;
        }

        SubLevelAccess subLevel = SableCompanion.INSTANCE.getTrackingOrVehicleSubLevel(player);
        if (subLevel != null) {
            return subLevel;
        }

        if (motionSource != null) {
            subLevel = SableCompanion.INSTANCE.getTrackingOrVehicleSubLevel(motionSource);
            if (subLevel != null) {
                return subLevel;
            }

            subLevel = SableCompanion.INSTANCE.getContaining(motionSource);
            if (subLevel != null) {
                return subLevel;
            }
        }

        subLevel = SableCompanion.INSTANCE.getContaining(player);
        if (subLevel != null) {
            return subLevel;
        }

        return SableCompanion.INSTANCE.getContaining(player.level(), player.blockPosition());
    }

    /**
     * Rotates world up (0,1,0) by the sub-level orientation, giving the craft's own up axis in
     * world space.
     */
    private Vec3 getAircraftUp(SubLevelAccess subLevel) {
        Quaterniondc q = subLevel.logicalPose().orientation();
        Vector3d up = new Vector3d(0, 1, 0);
        q.transform(up);
        return new Vec3(up.x(), up.y(), up.z()).normalize();
    }

    private void updateEffects() {
        // Blackout grows with the excess: currentG 7 against a limit of 5 adds 0.03 per tick,
        // while recovery removes 0.01.
        if (currentG > baseGForceLimit) {
            blackout += (float) ((currentG - baseGForceLimit) * 0.015);
        } else {
            blackout -= 0.01f; // 正規状態に戻る速さ
        }

        if (currentG < redoutGForceLimit) {
            // Redout grows with the shortfall: 1 g below the limit adds 0.02 per tick, and
            // recovery removes the same 0.02.
            redout += (float) ((-currentG + redoutGForceLimit) * 0.02);
        } else {
            redout -= 0.02f;
        }

        clampEffects();
    }

    /**
     * Fades three times faster than blackout recovery; used when no G can be measured.
     */
    private void fadeEntityEffects() {
        blackout -= 0.03f;
        redout -= 0.03f;
        clampEffects();
    }

    /**
     * Keeps both levels in [0,1], which the renderer turns directly into an alpha byte.
     */
    private void clampEffects() {
        blackout = Mth.clamp(blackout, 0.0f, 1.0f);
        redout = Mth.clamp(redout, 0.0f, 1.0f);
    }

    /**
     * Unlike the fade, clears the levels at once; used when no player is loaded or the effect is
     * disabled.
     */
    private void reset() {
        clearKinematics();
        currentG = 1.0;
        blackout = 0.0f;
        redout = 0.0f;
    }

    private void clearKinematics() {
        lastVelocity = Vec3.ZERO;
        lastSamplePos = Vec3.ZERO;
        hasLastSample = false;
    }

    public double getCurrentG() {
        return currentG;
    }

    public float getBlackout() {
        return blackout;
    }

    public float getRedout() {
        return redout;
    }
}
