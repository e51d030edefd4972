// Stand-in for the host class net.minecraft.client.particle.SingleQuadParticle.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * A particle drawn as one square quad of half-size {@link #quadSize}, turned by its facing mode.
 */
public abstract class SingleQuadParticle extends Particle {
    /**
     * Fixed at 0.1 in this stub; the game's particle constructor sets it to a random size from 0.1
     * to 0.2.
     */
    protected float quadSize = 0.1F;

    protected SingleQuadParticle(ClientLevel level, double x, double y, double z) {
        super(level, x, y, z);
    }

    protected SingleQuadParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        super(level, x, y, z, xd, yd, zd);
    }

    public FacingCameraMode getFacingCameraMode() {
        return FacingCameraMode.LOOKAT_XYZ;
    }

    @Override
    public void render(VertexConsumer buffer, Camera camera, float partialTicks) {
        Quaternionf rotation = new Quaternionf();
        // Only the facing mode turns the quad here; the game's particle also rotates it about Z by
        // its interpolated roll when that is non-zero.
        getFacingCameraMode().setRotation(rotation, camera, partialTicks);
        Vec3 cam = camera.getPosition();
        float px = (float) (Mth.lerp(partialTicks, xo, x) - cam.x());
        float py = (float) (Mth.lerp(partialTicks, yo, y) - cam.y());
        float pz = (float) (Mth.lerp(partialTicks, zo, z) - cam.z());
        float size = getQuadSize(partialTicks);
        int light = getLightColor(partialTicks);
        vertex(buffer, rotation, px, py, pz, 1.0F, -1.0F, size, getU1(), getV1(), light);
        vertex(buffer, rotation, px, py, pz, 1.0F, 1.0F, size, getU1(), getV0(), light);
        vertex(buffer, rotation, px, py, pz, -1.0F, 1.0F, size, getU0(), getV0(), light);
        vertex(buffer, rotation, px, py, pz, -1.0F, -1.0F, size, getU0(), getV1(), light);
    }

    private void vertex(VertexConsumer buffer, Quaternionf rotation, float x, float y, float z, float dx, float dy,
            float size, float u, float v, int light) {
        Vector3f p = new Vector3f(dx, dy, 0.0F).rotate(rotation).mul(size).add(x, y, z);
        buffer.addVertex(p.x(), p.y(), p.z()).setUv(u, v).setColor(rCol, gCol, bCol, alpha).setLight(light);
    }

    public float getQuadSize(float partialTick) {
        return quadSize;
    }

    protected abstract float getU0();

    protected abstract float getU1();

    protected abstract float getV0();

    protected abstract float getV1();

    /** Sets the quad's rotation for the frame. */
    @FunctionalInterface
    public interface FacingCameraMode {
        /** Faces the camera fully. */
        FacingCameraMode LOOKAT_XYZ = (rotation, camera, partialTick) -> rotation.set(camera.rotation());
        /** Turns about the vertical axis only, towards the camera. */
        FacingCameraMode LOOKAT_Y = (rotation, camera, partialTick) -> rotation.set(0.0F, camera.rotation().y, 0.0F,
                camera.rotation().w);

        void setRotation(Quaternionf rotation, Camera camera, float partialTick);
    }
}
