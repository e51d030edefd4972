/*
 * Draws entities reported for physics ships that the client level does not hold. At the
 * after-entities stage of each frame, every ghost from GhostEntityClientState whose UUID matches
 * no renderable entity in the level gets a throwaway entity of its type. That entity is placed at
 * the ghost's position and drawn relative to the camera.
 */
package com.evnobex.createarms.client;

import com.evnobex.createarms.network.ModPackets;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

/**
 * Handles ghost entities on physics ships that are not loaded locally.
 */
@EventBusSubscriber(modid = "createarms", value = Dist.CLIENT)
public class GhostEntityRenderer {
    /**
     * Entity types by the simple class name a ghost carries, looked up once per name.
     */
    private static final Map<String, Optional<EntityType<?>>> TYPES_BY_CLASS = new HashMap<>();

    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES)
            return;

        Minecraft mc = Minecraft.getInstance();
        net.minecraft.client.multiplayer.ClientLevel level = mc.level;
        if (level == null || mc.player == null)
            return;

        Vec3 camPos = event.getCamera().getPosition();

        for (ModPackets.SyncShipGhostEntitiesPayload.GhostEntityData ghost : GhostEntityClientState.getGhosts()) {
            // Linear search of the level's entities for each ghost, so the cost grows with the
            // number of ghosts times the number of entities.
            boolean isLoadedLocally = false;
            for (Entity e : level.entitiesForRendering()) {
                if (e.getUUID().equals(ghost.uuid())) {
                    isLoadedLocally = true;
                    break;
                }
            }

            // Entities already loaded in the world are rendered normally;
            // only ghosts that are not loaded locally are handled here.
            if (!isLoadedLocally) {
                renderGhostEntity(ghost, event, camPos);
            }
        }
    }

    private static void renderGhostEntity(
            ModPackets.SyncShipGhostEntitiesPayload.GhostEntityData ghost,
            RenderLevelStageEvent event,
            Vec3 camPos) {
        Minecraft mc = Minecraft.getInstance();
        // The first lookup for a name creates an entity of each registered type in turn until
        // one's simple class name matches. The Optional is cached whether empty or not, so a name
        // with no match is never searched again, and if two types share a simple class name the
        // first in registry order is used.
        Optional<EntityType<?>> ghostType = TYPES_BY_CLASS.computeIfAbsent(ghost.entityType(), name -> BuiltInRegistries.ENTITY_TYPE.keySet().stream()
                .<EntityType<?>>map(BuiltInRegistries.ENTITY_TYPE::get)
                .filter(type -> { Entity e = type.create(mc.level); return e != null && e.getClass().getSimpleName().equals(name); })
                .findFirst());
        // A new entity is created on every frame for each ghost and is not added to the level; a
        // null from create skips the ghost.
        Entity entity = ghostType.map(type -> type.create(mc.level)).orElse(null);
        if (entity == null) return;
        // A fresh entity of the ghost's type, drawn where the server says the ghost is.
        Vec3 pos = ghost.pos();
        entity.moveTo(pos.x, pos.y, pos.z, ghost.yaw(), ghost.pitch());
        // Coordinates are camera-relative, and light is sampled at the block containing the
        // ghost's position.
        mc.getEntityRenderDispatcher().render(entity, pos.x - camPos.x, pos.y - camPos.y, pos.z - camPos.z, ghost.yaw(),
                event.getPartialTick().getGameTimeDeltaPartialTick(false), event.getPoseStack(),
                mc.renderBuffers().bufferSource(), LevelRenderer.getLightColor(mc.level, BlockPos.containing(pos)));
    }
}
