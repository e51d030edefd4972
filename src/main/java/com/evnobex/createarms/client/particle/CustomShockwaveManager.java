package com.evnobex.createarms.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.phys.Vec3;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Quaternionf;

/**
 * Shockwave effect: a quickly expanding quad that either stands upright facing
 * the camera horizontally or lies flat on the ground. The sprite advances through
 * the sprite set over the puff's lifetime.
 */
public final class CustomShockwaveManager {

    private CustomShockwaveManager() {}

    /**
     * One shockwave. alpha starts at 0, so a puff drawn before its first tick is invisible.
     */
    private static final class Puff {
        double x, y, z;
        boolean vertical;  // upright and camera-facing vs lying flat on the ground
        float sizeScale;   // size multiplier
        float size, alpha;
        int age, lifetime;
        net.minecraft.client.particle.SpriteSet sprites;
        TextureAtlasSprite sprite;
    }

    private static final List<Puff> ACTIVE = new ArrayList<>();

    private static final float START_SIZE = 2.4f; // initial size, in blocks
    /**
     * Both sizes are half the quad's edge. At sizeScale 1 the quad grows from 4.8 to 331.2 blocks
     * across.
     */
    private static final float END_SIZE = 165.6f; // size at the end of the lifetime, in blocks

    // Fixed orientation for flat ground puffs: 90 degrees about X.
    private static final float FLAT_TILT = (float) Math.toRadians(90.0);
    /**
     * Turns the quad from the XY plane into the horizontal XZ plane. All flat puffs share it, and
     * it is never changed.
     */
    private static final Quaternionf FLAT_ROTATION = new Quaternionf().rotationAxis(FLAT_TILT, 1f, 0f, 0f);

    public static void spawn(ClientLevel level, double x, double y, double z,
                             net.minecraft.client.particle.SpriteSet sprites, boolean vertical) {
        spawn(level, x, y, z, sprites, vertical, 1.0f);
    }

    public static void spawn(ClientLevel level, double x, double y, double z,
                             net.minecraft.client.particle.SpriteSet sprites, boolean vertical, float sizeScale) {
        Puff p = new Puff();
        p.x = x;
        p.y = y;
        p.z = z;
        p.vertical = vertical;
        p.sizeScale = sizeScale;
        p.size = START_SIZE * sizeScale;
        // The puff is removed once age reaches 13, so only ages 1-12 are drawn.
        p.lifetime = 13;
        p.sprites = sprites;
        // Picks index 0 of the set. max(1, ...) keeps the lifetime divisor above zero.
        p.sprite = sprites.get(0, Math.max(1, p.lifetime)); // first frame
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

            // Advance the sprite with the age.
            p.sprite = p.sprites.get(p.age, p.lifetime);
            float f = (float) p.age / (float) p.lifetime;
            // Ease-out growth from START_SIZE to END_SIZE
            float grow = (float) Math.sin(f * Math.PI * 0.5);
            // For example, at age 6: f ≈ 0.46, grow ≈ 0.66, and size ≈ 110.6 at sizeScale 1.
            p.size = (START_SIZE + (END_SIZE - START_SIZE) * grow) * p.sizeScale;
            // Only age 1 falls in the fade-in, with f ≈ 0.077 and alpha ≈ 0.51. Age 2 already
            // gives (1 - 0.154) * 0.95 ≈ 0.80.
            if (f < 0.15f) {
                p.alpha = f / 0.15f; // quick fade-in
            } else {
                p.alpha = Math.max(0f, (1f - f) * 0.95f);
            }
        }
    }

    public static void render(RenderLevelStageEvent event) {
        // The stage check runs before the empty check, so the camera view is recorded every frame.
        if (!CustomParticleRenderUtil.isEffectStage(event)) return;
        if (ACTIVE.isEmpty()) return;
        ClientLevel level = net.minecraft.client.Minecraft.getInstance().level;
        if (level == null) return;

        Camera camera = event.getCamera();
        Vec3 camPos = camera.getPosition();

        VertexConsumer buffer = CustomParticleRenderUtil.begin(CustomParticleRenderUtil.TRANSLUCENT);
        for (Puff p : ACTIVE) {
            float x = (float) (p.x - camPos.x());
            float y = (float) (p.y - camPos.y());
            float z = (float) (p.z - camPos.z());
            // Lit from the lightmap at the puff's position.
            int light = net.minecraft.client.renderer.LevelRenderer
                    .getLightColor(level, net.minecraft.core.BlockPos.containing(p.x, p.y, p.z));
            Quaternionf rotation;
            if (p.vertical) {
                // Keep only the Y and W components of the camera rotation.
                Quaternionf camRot = camera.rotation();
                // Dropping X and Z leaves only the camera's yaw, so the quad stays vertical and
                // turns around Y to face the camera.
                rotation = new Quaternionf(0f, camRot.y, 0f, camRot.w);
            } else {
                rotation = FLAT_ROTATION;
            }
            CustomParticleRenderUtil.addBillboardQuad(buffer, rotation, x, y, z, p.size,
                    p.sprite.getU0(), p.sprite.getU1(), p.sprite.getV0(), p.sprite.getV1(),
                    1f, 1f, 1f, p.alpha, light);
        }
        CustomParticleRenderUtil.end(CustomParticleRenderUtil.TRANSLUCENT);
    }
}
