/*
 * Keeps a client-side list of glowing flash puffs that grow and fade over a fixed lifetime. spawn
 * adds a puff, and tick is meant to run once per client tick to age each puff, advance its sprite
 * frame and recompute its size and alpha. render then draws all live puffs as camera-facing quads
 * in the emissive pass. All three share the static ACTIVE list, and tick removes puffs from it as
 * they expire.
 */
package com.evnobex.createarms.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Quaternionf;

public final class CustomFlashManager {

    private CustomFlashManager() {
    }

    private static final List<Puff> ACTIVE = new ArrayList<>();

    private static final class Puff {
        double x, y, z;
        float startSize, endSize, size;
        float alpha;
        int age, lifetime;
        SpriteSet sprites;
        TextureAtlasSprite sprite;
    }

    public static void spawn(ClientLevel level, double x, double y, double z,
                             SpriteSet sprites, float startSize, float endSize, int lifetimeTicks) {
        Puff p = new Puff();
        p.x = x;
        p.y = y;
        p.z = z;
        p.startSize = startSize;
        p.endSize = endSize;
        p.size = startSize;
        p.lifetime = lifetimeTicks;
        p.sprites = sprites;
        // The first frame is picked up front so a puff rendered before its first tick still has a
        // sprite, and the max keeps a zero lifetime from being used as the divisor.
        p.sprite = sprites.get(0, Math.max(1, lifetimeTicks));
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
            p.sprite = p.sprites.get(p.age, p.lifetime);
            // Worked example with lifetime 10 at age 5: progress is 0.5 and curve is sin(pi/4),
            // about 0.71, so size is 71 percent of the way from start to end. Alpha is 0.5 times
            // 0.25, or 0.125, so growth is fast early while alpha falls quadratically.
            float progress = (float) p.age / p.lifetime;
            float curve = (float) Math.sin(progress * Math.PI * 0.5);
            p.size = p.startSize + (p.endSize - p.startSize) * curve;
            p.alpha = 0.5f * (1.0f - progress) * (1.0f - progress);
        }
    }

    public static void render(RenderLevelStageEvent event) {
        if (!CustomParticleRenderUtil.isEffectStage(event)) {
            return;
        }
        if (ACTIVE.isEmpty()) {
            return;
        }

        Camera camera = event.getCamera();
        Vec3 camPos = camera.getPosition();
        Quaternionf rotation = new Quaternionf(camera.rotation());
        // full brightness
        int light = 15728880;

        VertexConsumer buffer = CustomParticleRenderUtil.begin(CustomParticleRenderUtil.EMISSIVE);
        for (Puff p : ACTIVE) {
            float x = (float) (p.x - camPos.x);
            float y = (float) (p.y - camPos.y);
            float z = (float) (p.z - camPos.z);
            CustomParticleRenderUtil.addBillboardQuad(
                    buffer, rotation, x, y, z, p.size,
                    p.sprite.getU0(), p.sprite.getU1(), p.sprite.getV0(), p.sprite.getV1(),
                    1.0f, 0.831f, 0.588f, p.alpha, light);
        }
        CustomParticleRenderUtil.end(CustomParticleRenderUtil.EMISSIVE);
    }
}
