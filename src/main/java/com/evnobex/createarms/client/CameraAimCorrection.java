package com.evnobex.createarms.client;

import net.minecraft.client.Camera;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Iteratively corrects the fed look direction so the camera's actual
 * look direction matches a desired world direction.
 *
 * <p>Each observed frame we:
 * <ol>
 *   <li>Compute the rotation that maps the frame we <em>fed</em> onto the
 *       frame the actual camera produced.</li>
 *   <li>Slerp the persistent {@link #correction} quaternion toward the
 *       inverse of that rotation, damped by {@link #LOOP_GAIN}.</li>
 * </ol>
 * {@link #anglesFor(Vec3)} pre-rotates the wanted direction by
 * {@link #correction} before converting it to angles.
 */
public final class CameraAimCorrection {

    /** Aggressiveness of the closed loop. */
    private static final float LOOP_GAIN = 0.85f;

    /** Persistent pre-rotation applied to the wanted direction. */
    private final Quaternionf correction = new Quaternionf();

    /** Last direction handed out by {@link #anglesFor(Vec3)} (post-correction). */
    private Vec3 lastFedDir = null;

    /** Up direction we fed for {@link #lastFedDir}, or {@code null} if look parallel to world-up. */
    private Vec3 lastFedUp = null;

    /**
     * Call this when the aim target changes so the learned bias is not carried over. observe does
     * nothing until the next anglesFor call, because lastFedDir is null.
     */
    public void reset() {
        correction.identity();
        lastFedDir = null;
        lastFedUp = null;
    }

    /**
     * Returns {@code [yaw, pitch]} (degrees) of {@code want} after the
     * internal correction has been applied.
     */
    public float[] anglesFor(Vec3 want) {
        Vec3 wanted = want.normalize();
        Vector3f v = new Vector3f((float) wanted.x, (float) wanted.y, (float) wanted.z);
        // Pre-rotate by the learned correction so that the camera's own deviation brings its
        // actual look onto want.
        correction.transform(v);
        Vec3 fed = new Vec3(v.x(), v.y(), v.z());
        // A unit quaternion preserves length, so this only catches a zero-length want.
        if (fed.lengthSqr() < 1e-8) {
            // Degenerate direction; pass through.
            return new float[] {yawOf(wanted), pitchOf(wanted)};
        }
        fed = fed.normalize();
        lastFedDir = fed;
        // This is null when fed points straight up or down; observe then skips updates until a
        // non-vertical direction is fed.
        lastFedUp = upForLook(fed);
        return new float[] {yawOf(fed), pitchOf(fed)};
    }

    /**
     * Compares the camera's actual look and up vectors with the last fed
     * frame and updates {@link #correction} accordingly.
     */
    public void observe(Camera cam) {
        if (cam == null || lastFedDir == null || lastFedUp == null) return;
        Vector3f l = cam.getLookVector();
        Vec3 actual = new Vec3(l.x(), l.y(), l.z());
        if (actual.lengthSqr() < 1e-8) return;

        Vector3f au = cam.getUpVector();
        Vec3 actualUp = new Vec3(au.x(), au.y(), au.z());
        if (actualUp.lengthSqr() < 1e-8) return;

        // r maps the fed frame onto the frame the camera actually produced; pre-rotating by
        // inverse(r) cancels that deviation.
        Quaternionf r = rotationBetweenFrames(lastFedDir, lastFedUp,
                                              actual.normalize(), actualUp.normalize());
        // Drive `correction` toward `inverse(r)`, damped by LOOP_GAIN.
        correction.slerp(r.invert(new Quaternionf()), LOOP_GAIN).normalize();
    }

    /**
     * Angle (degrees) between the camera's current look and {@code want}.
     * Returns −1 if the camera is missing or its look is degenerate.
     */
    public double errorDegrees(Camera cam, Vec3 want) {
        if (cam == null) return -1;
        Vector3f l = cam.getLookVector();
        Vec3 actual = new Vec3(l.x(), l.y(), l.z());
        if (actual.lengthSqr() < 1e-8) return -1;
        // Clamped because float rounding can push the dot just outside [-1, 1], where acos returns
        // NaN.
        double dot = Math.max(-1.0, Math.min(1.0, actual.normalize().dot(want.normalize())));
        return Math.toDegrees(Math.acos(dot));
    }

    /** Yaw convention: yaw=0 looks +Z, yaw=−90 looks +X. */
    public static float yawOf(Vec3 d) {
        // Example: d = (1, 0, 0) gives atan2(-1, 0) = -90.
        return (float) Math.toDegrees(Math.atan2(-d.x, d.z));
    }

    /** Pitch convention: pitch=+90 looks straight down (−Y), pitch=−90 straight up. */
    public static float pitchOf(Vec3 d) {
        double horiz = Math.sqrt(d.x * d.x + d.z * d.z);
        // Example: d = (0, -1, 0) gives horiz 0 and atan2(-1, 0) = -90, which is negated to +90
        // (looking down).
        return (float) -Math.toDegrees(Math.atan2(d.y, horiz));
    }

    /** Consistent up convention used by both feed and compare sides. */
    private static Vec3 upForLook(Vec3 dir) {
        Vec3 worldUp = new Vec3(0, 1, 0);
        // worldUp × dir is zero when dir is vertical, so no up vector is defined there.
        Vec3 right = worldUp.cross(dir);
        if (right.lengthSqr() < 1e-8) return null;
        return dir.cross(right.normalize()).normalize();
    }

    /** Rotation that maps basis(fromFwd,fromUp) onto basis(toFwd,toUp). */
    private static Quaternionf rotationBetweenFrames(Vec3 fromFwd, Vec3 fromUp,
                                                     Vec3 toFwd, Vec3 toUp) {
        Matrix3f a = basis(fromFwd, fromUp);
        Matrix3f b = basis(toFwd, toUp);
        // JOML's nine-float constructor is column-major, so r, u and f are columns. The transpose
        // of an orthonormal matrix is its inverse, so b·aᵀ takes the fed frame to the actual
        // frame.
        Matrix3f m = b.mul(a.transpose(new Matrix3f()), new Matrix3f());
        // setFromNormalized requires an orthonormal matrix; that holds here because both bases are
        // orthonormal.
        return new Quaternionf().setFromNormalized(m).normalize();
    }

    private static Matrix3f basis(Vec3 fwd, Vec3 up) {
        Vec3 f = fwd.normalize();
        Vec3 r = up.cross(f).normalize();
        Vec3 u = f.cross(r).normalize();
        return new Matrix3f(
                (float) r.x, (float) r.y, (float) r.z,
                (float) u.x, (float) u.y, (float) u.z,
                (float) f.x, (float) f.y, (float) f.z);
    }
}
