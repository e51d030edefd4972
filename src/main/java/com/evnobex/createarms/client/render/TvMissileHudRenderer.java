package com.evnobex.createarms.client.render;

import com.evnobex.createarms.client.TvMissileCameraHandler;
import com.evnobex.createarms.client.render.thermal.ThermalVisionManager;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * HUD overlay for the AGM-65TV camera view: a reticle with a tracking gate,
 * a bank scale, a compass heading tape and numeric readouts, all derived from
 * the current camera position and rotation.
 */
@OnlyIn(Dist.CLIENT)
public class TvMissileHudRenderer {

    private static final int WHITE = 0xFFFFFFFF;
    private static final int DIM = 0x99FFFFFF;
    private static final int WARN = 0xFFFFFFFF;

    public static void render(GuiGraphics graphics) {
        if (!TvMissileCameraHandler.isActive()) return;

        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return;

        int width = mc.getWindow().getGuiScaledWidth();
        int height = mc.getWindow().getGuiScaledHeight();
        int cx = width / 2;
        int cy = height / 2;

        Camera camera = mc.gameRenderer.getMainCamera();
        Vec3 eye = camera.getPosition();
        float yaw = camera.getYRot();   // minecraft: 0 = +Z (south), 90 = -X (west)
        float pitch = camera.getXRot();

        drawReticle(graphics, cx, cy);
        drawTrackingGate(graphics, cx, cy);
        drawBankScale(graphics, cx, width);
        drawHeadingTape(graphics, cx, yaw);
        drawReadouts(graphics, mc, eye, pitch, height);
    }

    /** Cross reticle: four arms with a gap in the middle and a centre dot. */
    private static void drawReticle(GuiGraphics graphics, int cx, int cy) {
        graphics.fill(cx - 30, cy, cx - 8, cy + 1, WHITE);
        graphics.fill(cx + 8, cy, cx + 30, cy + 1, WHITE);
        graphics.fill(cx, cy - 30, cx + 1, cy - 8, WHITE);
        graphics.fill(cx, cy + 8, cx + 1, cy + 30, WHITE);
        graphics.fill(cx - 1, cy - 1, cx + 2, cy + 2, WHITE);
    }

    /** Corner brackets marking the (fixed) designation gate. */
    private static void drawTrackingGate(GuiGraphics graphics, int cx, int cy) {
        // Fixed 144 px square centred on screen. It does not move with any target.
        int half = 72;
        int arm = 18;
        int left = cx - half;
        int right = cx + half;
        int top = cy - half;
        int bottom = cy + half;
        // top-left
        graphics.fill(left, top, left + arm, top + 1, DIM);
        graphics.fill(left, top, left + 1, top + arm, DIM);
        // top-right
        graphics.fill(right - arm, top, right, top + 1, DIM);
        graphics.fill(right - 1, top, right, top + arm, DIM);
        // bottom-left
        graphics.fill(left, bottom - 1, left + arm, bottom, DIM);
        graphics.fill(left, bottom - arm, left + 1, bottom, DIM);
        // bottom-right
        graphics.fill(right - arm, bottom - 1, right, bottom, DIM);
        graphics.fill(right - 1, bottom - arm, right, bottom, DIM);
    }

    /** Fixed bank scale along the top: a split bar with a centre index mark. */
    private static void drawBankScale(GuiGraphics graphics, int cx, int width) {
        int y = 26;
        // Half-length is capped at 150 px or a third of the screen width. For example, width 300
        // gives 100.
        int half = Math.min(150, width / 3);
        graphics.fill(cx - half, y, cx - 6, y + 2, DIM);
        graphics.fill(cx + 6, y, cx + half, y + 2, DIM);
        graphics.fill(cx - 1, y - 6, cx + 2, y + 8, WHITE);
    }

    /** Compass heading strip: a tick every 10 degrees, taller and labelled at
     *  the cardinal points. MC yaw 0 = +Z = south. */
    private static void drawHeadingTape(GuiGraphics graphics, int cx, float yaw) {
        Minecraft mc = Minecraft.getInstance();
        int y = 44;
        // Wraps yaw into [0, 360), since camera yaw can be negative or exceed 360. For example,
        // -30 becomes 330.
        float heading = ((yaw % 360f) + 360f) % 360f;
        int pxPerDegree = 3;
        for (int offset = -40; offset <= 40; offset += 10) {
            float mark = heading + offset;
            // Slip is how far the heading sits from the nearest multiple of 10. At heading 123,
            // slip is 3, so every tick shifts 9 px left. Ticks stay on 10-degree values while the
            // tape scrolls.
            float slip = heading - (Math.round(heading / 10f) * 10f); // -5..5 rounding slip
            // The ±40 degree window spans ±120 px at 3 px per degree, plus up to ±15 px of slip.
            int x = cx + Math.round((offset - slip) * pxPerDegree);
            // The 10-degree value this tick stands for. Float error can round it to 360, which
            // cardinalLabel folds back to 0.
            int marked = Math.round((((mark - slip) % 360f) + 360f) % 360f);
            boolean cardinal = marked % 90 == 0;
            graphics.fill(x, y, x + 1, y + (cardinal ? 8 : 5), cardinal ? WHITE : DIM);
            if (cardinal) {
                graphics.drawString(mc.font, cardinalLabel(marked), x - 3, y + 10, WHITE, false);
            }
        }
        // Fixed index mark at the centre shows the current heading.
        graphics.fill(cx - 1, y - 5, cx + 2, y - 1, WHITE);
    }

    private static String cardinalLabel(int degrees) {
        // Only called with multiples of 90, so the default case covers 270.
        return switch (degrees % 360) {
            case 0 -> "S"; // MC yaw 0 faces +Z = south
            case 90 -> "W"; // yaw 90 faces -X = west
            case 180 -> "N";
            default -> "E";
        };
    }

    /** Corner text readouts + command key legend. */
    private static void drawReadouts(GuiGraphics graphics, Minecraft mc, Vec3 eye, float pitch, int height) {
        double speed = TvMissileCameraHandler.getTrackedSpeed();
        int x = 12;
        int y = 12;
        graphics.drawString(mc.font, "AGM-65TV  MAN", x, y, WHITE, false);
        graphics.drawString(mc.font, String.format("SPD  %3.0f m/s", speed), x, y + 14, WHITE, false);
        // World Y of the camera, not height above the ground.
        graphics.drawString(mc.font, String.format("ALT  %4.0f m", eye.y), x, y + 24, WHITE, false);

        // Forward-ray range: distance to the first block along the camera's
        // view direction.
        Vec3 look = Vec3.directionFromRotation(pitch, mc.gameRenderer.getMainCamera().getYRot());
        double range = groundRange(mc, eye, look);
        // groundRange returns -1 when no block is hit within 1000 blocks, and the readout then
        // shows dashes.
        if (range > 0) {
            graphics.drawString(mc.font, String.format("RNG  %4.0f m", range), x, y + 34, WHITE, false);
            // The speed floor of 1 keeps time-to-impact from blowing up near zero speed. Example:
            // 300 m at 150 m/s gives 2.0 s, and anything under 2 s is prefixed with ">> ".
            if (speed > 1.0) {
                double seconds = range / speed;
                graphics.drawString(mc.font, String.format("%sTTI  %4.1f s", seconds < 2.0 ? ">> " : "", seconds),
                        x, y + 44, WHITE, false);
            }
        } else {
            graphics.drawString(mc.font, "RNG  ----", x, y + 34, DIM, false);
        }

        // Key legend along the bottom.
        String keys = "W/S PITCH   A/D YAW   SHIFT BOOST   SPACE DESTRUCT   N THERMAL";
        graphics.drawString(mc.font, keys, x, height - 16, DIM, false);
        if (ThermalVisionManager.isThermalActive()) {
            graphics.drawString(mc.font, "THERMAL", x, height - 28, WHITE, false);
        }
    }

    /** Block-ray range along a direction, or -1 on a miss. */
    private static double groundRange(Minecraft mc, Vec3 eye, Vec3 look) {
        // The ray reaches 1000 blocks, tests collision shapes only and ignores fluids, so water
        // surfaces do not stop it.
        ClipContext ctx = new ClipContext(
                eye, eye.add(look.scale(1000)),
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                CollisionContext.empty());
        BlockHitResult hit = mc.level.clip(ctx);
        if (hit.getType() == HitResult.Type.MISS) return -1;
        return eye.distanceTo(hit.getLocation());
    }
}
