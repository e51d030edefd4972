// Stand-in for the host class net.minecraft.client.renderer.entity.EntityRenderDispatcher.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;

/**
 * The entity renderers by entity type; renders an entity with its type's renderer at a camera-relative offset,
 * and records each entity drawn with the framebuffer it was drawn into.
 */
public class EntityRenderDispatcher {
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();
    private final List<Drawn> drawn = new ArrayList<>();

    public <T extends Entity> void register(EntityType<? extends T> type, EntityRendererProvider<T> provider,
            EntityRendererProvider.Context context) {
        renderers.put(type, provider.create(context));
    }

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> getRenderer(T entity) {
        return (EntityRenderer<? super T>) renderers.get(entity.getType());
    }

    public <E extends Entity> void render(E entity, double x, double y, double z, float rotationYaw, float partialTick,
            PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        EntityRenderer<? super E> renderer = getRenderer(entity);
        // As in the game, an entity type without a renderer fails its first frame.
        if (renderer == null) throw new IllegalStateException("No entity renderer for " + entity.getClass().getSimpleName());
        drawn.add(new Drawn(entity, GL11.glGetInteger(GL30.GL_FRAMEBUFFER_BINDING)));
        poseStack.pushPose();
        poseStack.translate(x, y, z);
        renderer.render(entity, rotationYaw, partialTick, poseStack, bufferSource, packedLight);
        poseStack.popPose();
    }

    /** The entities drawn since the host's frame began (the host clears it). */
    public List<Drawn> drawn() {
        return drawn;
    }

    public record Drawn(Entity entity, int framebuffer) {
    }
}
