package com.evnobex.createarms.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Quaternionf;

/**
 * Smoke effect: billows that start at the spawn point and ease out toward a
 * random target point.
 *
 * Each puff picks a random cardinal direction (N/E/S/W) with some jitter.
 * Phase 1 (first {@link #RISE_TICKS} ticks): moves toward the target with ease-out
 * (fast start, slow end). Phase 2: moving puffs keep rising slowly; stationary
 * puffs drift, swell and rise very slowly.
 *
 * Alpha stays at its initial value until the last {@link #FADE_TICKS} ticks, then
 * fades linearly to zero at despawn.
 *
 * Fully self-contained (not a vanilla {@code Particle}): position, size and alpha
 * are updated per tick in {@link #tick}. The color is picked at spawn from the
 * caller's palette.
 */
public final class CustomSmokeManager {

    private CustomSmokeManager() {}

    private static final List<Puff> ACTIVE = new ArrayList<>();

    /**
     * These are {x, z} pairs fed to atan2(z, x), giving the four directions -Z, +Z, +X and -X.
     */
    private static final double[][] DIRECTIONS = {{0, -1}, {0, 1}, {1, 0}, {-1, 0}};

    /** Ticks of the eased movement toward the target point. */
    private static final int RISE_TICKS = 9;
    /** Slow upward drift after the initial movement (per tick). */
    private static final double SLOW_RISE_SPEED = 0.02;
    /** Length of the final fade-out, in ticks. */
    private static final int FADE_TICKS = 100;

    private static final class Puff {
        double baseX, baseY, baseZ;
        double x, y, z;
        double targetX, targetY, targetZ; // offset reached at the end of the eased movement
        boolean stationary; // spread <= 0: no initial movement, billows in place
        double billowDriftX, billowDriftZ; // tiny random per-puff drift while billowing
        double billowPhase; // de-syncs the swelling wobble between neighbouring puffs
        float size, baseSize, initialAlpha, alpha;
        int age, lifetime;
        float rCol, gCol, bCol;
        net.minecraft.client.renderer.texture.TextureAtlasSprite sprite;
    }

    /**
     * Spawns one smoke billow with a random color from {@code colorPalette}.
     * {@code spreadScale} scales how far the puff moves; at or below zero it stays put.
     * The puff lives {@code lifetimeTicks} ticks and fades over the final
     * {@link #FADE_TICKS} ticks.
     */
    public static void spawn(ClientLevel level, double x, double y, double z,
                             net.minecraft.client.particle.SpriteSet sprites,
                             float[][] colorPalette, int lifetimeTicks, float size, float spreadScale) {
        RandomSource random = level.random;

        Puff p = new Puff();
        p.baseX = x;
        p.baseY = y;
        p.baseZ = z;
        p.x = x;
        p.y = y;
        p.z = z;
        p.size = size;
        p.baseSize = size;
        p.billowDriftX = (random.nextDouble() - 0.5) * 0.012; // up to ±0.006 blocks per tick
        p.billowDriftZ = (random.nextDouble() - 0.5) * 0.012;
        p.billowPhase = random.nextDouble() * Math.PI * 2.0;
        p.initialAlpha = 0.9f;
        p.alpha = p.initialAlpha;
        p.lifetime = lifetimeTicks;
        // A spreadScale at or below 0 also makes the target offset zero, so the eased phase holds
        // the puff at its spawn point.
        p.stationary = spreadScale <= 0f;

        // Cardinal direction ± up to 20° jitter, distance = (16–24 blocks) × spreadScale.
        double[] dir = DIRECTIONS[random.nextInt(DIRECTIONS.length)];
        double angleJitter = Math.toRadians((random.nextDouble() - 0.5) * 40.0); // up to ±20°
        double angle = Math.atan2(dir[1], dir[0]) + angleJitter;
        // For example, spreadScale 0.5 gives a distance of 8-12 blocks.
        double dist = (16.0 + random.nextDouble() * 8.0) * Math.max(0f, spreadScale); // 16-24 blocks scaled by spread
        p.targetX = Math.cos(angle) * dist;
        p.targetZ = Math.sin(angle) * dist;
        // 3-15 blocks up, scaled by spread
        p.targetY = (3.0 + random.nextDouble() * 12.0) * Math.max(0f, spreadScale);

        // The palette must be non-empty, because nextInt(0) throws. Each entry needs at least
        // three components: r, g and b.
        float[] color = colorPalette[random.nextInt(colorPalette.length)];
        p.rCol = color[0];
        p.gCol = color[1];
        p.bCol = color[2];

        p.sprite = sprites.get(random);
        ACTIVE.add(p);
    }

    /** Advances position, size and alpha of every puff by one tick. */
    public static void tick(ClientLevel level) {
        Iterator<Puff> it = ACTIVE.iterator();
        while (it.hasNext()) {
            Puff p = it.next();
            p.age++;
            // The puff is removed once age reaches lifetimeTicks, so a lifetime of 1 or less never
            // survives a tick.
            if (p.age >= p.lifetime) {
                it.remove();
                continue;
            }

            // This phase covers ages 1-9. At age 9 eased is 1, so the puff ends exactly at the
            // target. For example, at age 3: t ≈ 0.33 and eased = 0.5, so the puff is halfway
            // there. Stationary puffs also pass through here.
            if (p.age <= RISE_TICKS) {
                // Ease-out toward the target point
                float t = (float) p.age / (float) RISE_TICKS;
                float eased = (float) Math.sin(t * Math.PI * 0.5);
                p.x = p.baseX + p.targetX * eased;
                p.y = p.baseY + p.targetY * eased;
                p.z = p.baseZ + p.targetZ * eased;
            } else if (!p.stationary) {
                // This is 0.02 blocks per tick, or 0.4 blocks per second at 20 ticks per second.
                p.y += SLOW_RISE_SPEED; // slowly keep rising after the initial movement
            } else {
                p.x += p.billowDriftX;
                p.z += p.billowDriftZ;
                p.y += SLOW_RISE_SPEED * 0.35;
                // Slow growth with a periodic swell
                float swell = 1.0f + 0.12f * (float) Math.sin(p.billowPhase + p.age * 0.06);
                // age counts from spawn, so at age 100 the growth factor is 1.16. The swell varies
                // the size by ±12% with a period of about 105 ticks (2π / 0.06).
                p.size = p.baseSize * (1.0f + p.age * 0.0016f) * swell;
            }

            // This is negative when the lifetime is under FADE_TICKS, which makes the fade start
            // at spawn. For example, lifetime 60 gives fadeStartAge -40 and alpha = 0.9 * (1 -
            // 0.41) ≈ 0.53 at age 1. With lifetime 200, alpha stays full to age 100 and is 0.45 at
            // age 150.
            int fadeStartAge = p.lifetime - FADE_TICKS;
            if (p.age <= fadeStartAge) {
                p.alpha = p.initialAlpha;
            } else {
                float fadeProgress = (p.age - fadeStartAge) / (float) FADE_TICKS;
                p.alpha = Math.max(0f, p.initialAlpha * (1f - fadeProgress));
            }
        }
    }

    /** Renders every active puff as a camera-facing quad in its color and lighting. */
    public static void render(RenderLevelStageEvent event) {
        if (!CustomParticleRenderUtil.isEffectStage(event)) return;
        if (ACTIVE.isEmpty()) return;
        ClientLevel level = net.minecraft.client.Minecraft.getInstance().level;
        if (level == null) return;

        Camera camera = event.getCamera();
        Vec3 camPos = camera.getPosition();
        // One rotation is shared by all puffs, so every smoke quad fully faces the camera.
        Quaternionf rotation = new Quaternionf(camera.rotation());

        VertexConsumer buffer = CustomParticleRenderUtil.begin(CustomParticleRenderUtil.TRANSLUCENT);

        for (Puff p : ACTIVE) {
            float x = (float) (p.x - camPos.x());
            float y = (float) (p.y - camPos.y());
            float z = (float) (p.z - camPos.z());
            // Lit from the lightmap at the puff's position.
            int light = net.minecraft.client.renderer.LevelRenderer
                    .getLightColor(level, net.minecraft.core.BlockPos.containing(p.x, p.y, p.z));

            // The thermal-vision alpha is applied here rather than in tick, so it follows the
            // current state without changing the stored alpha.
            CustomParticleRenderUtil.addBillboardQuad(buffer, rotation, x, y, z, p.size,
                    p.sprite.getU0(), p.sprite.getU1(), p.sprite.getV0(), p.sprite.getV1(),
                    p.rCol, p.gCol, p.bCol, CustomParticleRenderUtil.smokeAlpha(p.alpha), light);
        }

        CustomParticleRenderUtil.end(CustomParticleRenderUtil.TRANSLUCENT);
    }
}
