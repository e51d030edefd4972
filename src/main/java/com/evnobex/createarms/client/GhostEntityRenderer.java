package com.evnobex.createarms.client;

import com.evnobex.createarms.network.ModPackets;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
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

    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        // The event fires once per stage. Only the pass after entities is handled.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES)
            return;

        Minecraft mc = Minecraft.getInstance();
        net.minecraft.client.multiplayer.ClientLevel level = mc.level;
        if (level == null || mc.player == null)
            return;

        Vec3 camPos = event.getCamera().getPosition();

        for (ModPackets.SyncShipGhostEntitiesPayload.GhostEntityData ghost : GhostEntityClientState.getGhosts()) {
            boolean isLoadedLocally = false;
            // Linear scan per ghost, so the cost per frame is ghosts × rendered entities.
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
    }
}
