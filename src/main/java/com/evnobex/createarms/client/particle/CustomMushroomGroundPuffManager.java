/*
 * Animates the ground-level puffs of a mushroom burst on the client. Over the first nine ticks,
 * each puff slides from its spawn point by a caller-given offset while growing from nothing to
 * full size, then stays put and fades linearly. spawn records position, offset, colour and sprite,
 * tick moves, fades and prunes puffs, and render draws them as lit translucent billboards, all
 * through the static ACTIVE list.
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

public final class CustomMushroomGroundPuffManager {

    private CustomMushroomGroundPuffManager() {
    }

    private static final List<Puff> ACTIVE = new ArrayList<>();

    private static final int RISE_TICKS = 9;
    private static final float INITIAL_ALPHA = 0.8f;

    private static final class Puff {
        // base position (spawn location)
        double baseX, baseY, baseZ;
        // current position
        double x, y, z;
        // target offsets: final position = base + target
        double targetX, targetY, targetZ;
        float size;
        // starts at 0.8, fading to 0
        float alpha;
        int age, lifetime;
        // picked from the color palette
        float rCol, gCol, bCol;
        TextureAtlasSprite sprite;
    }

    /**
     * The offset comes from the caller rather than a random roll, so only colour and sprite are
     * random. The palette must hold at least one entry with three or more components.
     */
    public static void spawn(ClientLevel level,
                             double x, double y, double z,
                             double targetX, double targetY, double targetZ,
                             SpriteSet sprites,
                             float[][] colorPalette,
                             int lifetimeTicks,
                             float size) {
        RandomSource random = level.random;
        Puff p = new Puff();

        p.baseX = x;
        p.baseY = y;
        p.baseZ = z;
        p.x = x;
        p.y = y;
        p.z = z;
        p.targetX = targetX;
        p.targetY = targetY;
        p.targetZ = targetZ;

        p.size = size;
        p.lifetime = lifetimeTicks;
        p.alpha = INITIAL_ALPHA;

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
                // easeOutSine = sin(t * PI/2)
                float eased = (float) Math.sin(t * Math.PI * 0.5);
                // final = base + target (offsets from spawn position)
                p.x = p.baseX + p.targetX * eased;
                p.y = p.baseY + p.targetY * eased;
                p.z = p.baseZ + p.targetZ * eased;
            }

            float progress = (float) p.age / p.lifetime;
            // Alpha falls linearly from 0.8, so with lifetime 40, age 20 gives 0.4.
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
            // Sampling light at each puff's own block lets the smoke darken in shade or at night
            // instead of glowing.
            int light = LevelRenderer.getLightColor(
                    level, BlockPos.containing(p.x, p.y, p.z));
            // Size follows the same sine ease as the position during the rise. A puff rendered
            // before its first tick (age 0) has size zero and stays invisible, and at age 3 it is
            // half size.
            float currentSize = (p.age <= RISE_TICKS)
                    ? p.size * (float) Math.sin((float) p.age / RISE_TICKS * Math.PI * 0.5)
                    : p.size;
            CustomParticleRenderUtil.addBillboardQuad(
                    buffer, rotation, x, y, z, currentSize,
                    p.sprite.getU0(), p.sprite.getU1(), p.sprite.getV0(), p.sprite.getV1(),
                    p.rCol, p.gCol, p.bCol, CustomParticleRenderUtil.smokeAlpha(p.alpha), light);
        }
        CustomParticleRenderUtil.end(CustomParticleRenderUtil.TRANSLUCENT);
    }
}
