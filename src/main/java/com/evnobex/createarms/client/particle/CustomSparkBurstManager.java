/*
 * Keeps a list of spark puffs that spawn fills, tick ages and animates, and render draws as
 * camera-facing quads. Each tick removes puffs that reached their lifetime, eases the size up from
 * a tenth of its final value and fades alpha near the end. Render draws only at the stage that
 * CustomParticleRenderUtil.isEffectStage picks, batching every puff into one translucent buffer
 * that end flushes.
 */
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
 * Spark burst effect: camera-facing quads that grow quickly, then fade out,
 * drawn at full brightness.
 */
public final class CustomSparkBurstManager {

    private CustomSparkBurstManager() {}

    private static final class Puff {
        double x, y, z;
        float targetSize;  // final size
        float currentSize; // animated size
        float alpha;
        int age, lifetime;
        net.minecraft.client.renderer.texture.TextureAtlasSprite sprite;
    }

    /**
     * Puffs stay here from spawn until tick drops them at their lifetime; render only reads the
     * list.
     */
    private static final List<Puff> ACTIVE = new ArrayList<>();

    private static final float START_SIZE_RATIO = 0.1f; // initial size as a fraction of the final size
    private static final float GROW_FRACTION = 0.6f; // part of the lifetime spent growing

    // forcedFrame < 0 = random frame; otherwise that frame out of totalFrames is used.
    public static void spawn(ClientLevel level, double x, double y, double z,
                             net.minecraft.client.particle.SpriteSet sprites, float size, int lifetimeTicks,
                             int forcedFrame, int totalFrames) {
        RandomSource random = level.random;

        Puff p = new Puff();
        p.x = x;
        p.y = y;
        p.z = z;
        p.targetSize = size;
        p.currentSize = size * START_SIZE_RATIO;
        p.lifetime = lifetimeTicks;
        p.alpha = 1.0f;

        if (forcedFrame >= 0) {
            // Frame and total are passed as the age/lifetime pair, so a forcedFrame of totalFrames
            // - 1 selects the last sprite; the max keeps that divisor at least 1 when totalFrames
            // is 0 or 1.
            p.sprite = sprites.get(forcedFrame, Math.max(1, totalFrames - 1));
        } else {
            p.sprite = sprites.get(random);
        }

        ACTIVE.add(p);
    }

    public static void tick(ClientLevel level) {
        Iterator<Puff> it = ACTIVE.iterator();
        while (it.hasNext()) {
            Puff p = it.next();
            p.age++;
            // A lifetime of 1 or less removes the puff on its first tick, so before then it is
            // drawn only at its starting size.
            if (p.age >= p.lifetime) {
                it.remove();
                continue;
            }

            float progress = (float) p.age / (float) p.lifetime;
            // ease-out growth over the first GROW_FRACTION of the lifetime
            float growCurve = (float) Math.sin(Math.min(1.0, progress / GROW_FRACTION) * Math.PI * 0.5);
            // Example: at progress 0.3 the curve input is 0.5, sin(π/4) ≈ 0.707, giving 0.1 + 0.9
            // × 0.707 ≈ 0.74 of the target size; from progress 0.6 on, the clamp holds it at full
            // size.
            p.currentSize = p.targetSize * (START_SIZE_RATIO + (1.0f - START_SIZE_RATIO) * growCurve);
            // fades out over the last 30% of the lifetime
            p.alpha = progress < 0.7f ? 1.0f : Math.max(0f, 1.0f - (progress - 0.7f) / 0.3f);
        }
    }

    public static void render(RenderLevelStageEvent event) {
        if (!CustomParticleRenderUtil.isEffectStage(event)) return;
        // Returning here skips opening and flushing an empty batch.
        if (ACTIVE.isEmpty()) return;

        Camera camera = event.getCamera();
        Vec3 camPos = camera.getPosition();
        Quaternionf rotation = new Quaternionf(camera.rotation());

        // full brightness
        int light = 0x00f000f0;

        VertexConsumer buffer = CustomParticleRenderUtil.begin(CustomParticleRenderUtil.TRANSLUCENT);

        for (Puff p : ACTIVE) {
            float x = (float) (p.x - camPos.x());
            float y = (float) (p.y - camPos.y());
            float z = (float) (p.z - camPos.z());

            CustomParticleRenderUtil.addBillboardQuad(buffer, rotation, x, y, z, p.currentSize,
                    p.sprite.getU0(), p.sprite.getU1(), p.sprite.getV0(), p.sprite.getV1(),
                    1f, 1f, 1f, p.alpha, light);
        }

        // When effects draw late under a shader pack, end also applies the camera view captured
        // earlier, so this flush must follow every quad.
        CustomParticleRenderUtil.end(CustomParticleRenderUtil.TRANSLUCENT);
    }
}
