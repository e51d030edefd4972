/*
 * Simulates mushroom cloud puffs on the client. Each puff is flung from the burst point to a
 * random spot in a cone that widens with height, holds there, then drifts slowly upward while
 * fading. spawn picks the target offset, colour and sprite, tick moves and fades every puff and
 * drops expired ones, and render draws them as lit translucent billboards. All three methods share
 * the static ACTIVE list, so tick must run each client tick for puffs to move and be removed.
 */
package com.evnobex.createarms.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Quaternionf;

public final class CustomMushroomCloudManager {

    private CustomMushroomCloudManager() {
    }

    private static final List<Puff> ACTIVE = new ArrayList<>();

    /**
     * Phases by age: ticks 1 to 16 ease toward the target, ticks 17 to 96 hold still, and from
     * tick 97 on the puff climbs 0.03 blocks per tick until its lifetime ends.
     */
    private static final int RISE_TICKS = 16;
    private static final int HOLD_TICKS = 80;
    private static final double SLOW_RISE_SPEED = 0.03;
    private static final double TOP_HEIGHT = 80.0;
    private static final float INITIAL_ALPHA = 0.8f;

    private static final class Puff {
        // base position (spawn location, gives XZ + Y anchor)
        double baseX, baseY, baseZ;
        // current position
        double x, y, z;
        // target offsets: final position = base + target
        double targetY;
        double targetXOffset, targetZOffset;
        float size;
        // starts at 0.8, fading to 0
        float alpha;
        int age, lifetime;
        // picked from the color palette
        float rCol, gCol, bCol;
        TextureAtlasSprite sprite;
    }

    public static void spawn(ClientLevel level,
                             double x, double y, double z,
                             SpriteSet sprites,
                             float[][] colorPalette,
                             int lifetimeTicks,
                             float size) {
        // Convenience form with heightScale 1, which gives a top height of 80 blocks plus jitter.
        spawn(level, x, y, z, sprites, colorPalette, lifetimeTicks, size, 1.0f);
    }

    public static void spawn(ClientLevel level,
                             double x, double y, double z,
                             SpriteSet sprites,
                             float[][] colorPalette,
                             int lifetimeTicks,
                             float size,
                             float heightScale) {
        RandomSource random = level.random;
        Puff p = new Puff();

        // base position = burst hypocenter
        p.baseX = x;
        p.baseY = y;
        p.baseZ = z;
        p.x = x;
        p.y = y;
        p.z = z;

        p.size = size;
        p.lifetime = lifetimeTicks;
        p.alpha = INITIAL_ALPHA;

        // The square root biases heights upward. A roll of 0.25 gives heightFrac 0.5, so at scale
        // 1 targetY is 40 plus or minus up to 6 blocks of jitter, clamped at zero so no puff ends
        // below the burst point.
        double heightFrac = Math.pow(random.nextDouble(), 0.5);
        double heightJitter = (random.nextDouble() - 0.5) * 12.0 * heightScale;
        p.targetY = Math.max(0, TOP_HEIGHT * heightScale * heightFrac + heightJitter);

        // Cap radius grows with the square of heightFrac, so high puffs spread wide and low ones
        // stay near the stem: heightFrac 0.5 gives 4 plus 13.75, or 17.75 blocks. Distance is
        // uniform along the radius, which packs puffs more densely toward the axis.
        double capRadius = (4.0 + heightFrac * heightFrac * 55.0) * heightScale;
        double angle = random.nextDouble() * Math.PI * 2;
        double dist = random.nextDouble() * capRadius;
        p.targetXOffset = Math.cos(angle) * dist;
        p.targetZOffset = Math.sin(angle) * dist;

        // The palette must be non-empty, and each entry needs at least three components, read as
        // red, green and blue.
        float[] color = colorPalette[random.nextInt(colorPalette.length)];
        p.rCol = color[0];
        p.gCol = color[1];
        p.bCol = color[2];

        p.sprite = sprites.get(random);
        ACTIVE.add(p);
    }

    public static void tick(ClientLevel level) {
        Iterator<Puff> it = ACTIVE.iterator();
        while (it.hasNext()) {
            Puff p = it.next();
            p.age++;

            if (p.age >= p.lifetime) {
                it.remove();
                continue;
            }

            if (p.age <= RISE_TICKS) {
                float t = (float) p.age / RISE_TICKS;
                // Cubic ease-out: halfway through the rise (age 8), eased is 1 minus 0.125, so the
                // puff already covers 87.5 percent of its offset. A lifetime of 16 or less removes
                // the puff before it reaches the target.
                float eased = 1.0f - (float) Math.pow(1.0 - t, 3.0);
                // final = base + target (offsets from burst hypocenter)
                p.x = p.baseX + p.targetXOffset * eased;
                p.y = p.baseY + p.targetY * eased;
                p.z = p.baseZ + p.targetZOffset * eased;
            } else if (p.age > RISE_TICKS + HOLD_TICKS) {
                p.y += SLOW_RISE_SPEED;
            }

            float progress = (float) p.age / p.lifetime;
            p.alpha = Math.max(0f, INITIAL_ALPHA * (1.0f - progress));
        }
    }

    public static void render(RenderLevelStageEvent event) {
        if (!CustomParticleRenderUtil.isEffectStage(event)) {
            return;
        }
        if (ACTIVE.isEmpty()) {
            return;
        }
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null) {
            return;
        }

        Camera camera = event.getCamera();
        Vec3 camPos = camera.getPosition();
        Quaternionf rotation = new Quaternionf(camera.rotation());

        VertexConsumer buffer = CustomParticleRenderUtil.begin(CustomParticleRenderUtil.TRANSLUCENT);
        for (Puff p : ACTIVE) {
            float x = (float) (p.x - camPos.x);
            float y = (float) (p.y - camPos.y);
            float z = (float) (p.z - camPos.z);
            int light = LevelRenderer.getLightColor(
                    level, BlockPos.containing(p.x, p.y, p.z));
            CustomParticleRenderUtil.addBillboardQuad(
                    buffer, rotation, x, y, z, p.size,
                    p.sprite.getU0(), p.sprite.getU1(), p.sprite.getV0(), p.sprite.getV1(),
                    p.rCol, p.gCol, p.bCol, CustomParticleRenderUtil.smokeAlpha(p.alpha), light);
        }
        CustomParticleRenderUtil.end(CustomParticleRenderUtil.TRANSLUCENT);
    }
}
