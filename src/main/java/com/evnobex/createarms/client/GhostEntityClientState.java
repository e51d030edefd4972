/*
 * Keeps the latest list of ghost entities received for physics ships; each update replaces it
 * wholesale, and the ghost renderer reads it.
 */
package com.evnobex.createarms.client;

import com.evnobex.createarms.network.ModPackets;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Holds client-side state for ghost entities that exist on physics ships.
 */
@OnlyIn(Dist.CLIENT)
public class GhostEntityClientState {
    private static final List<ModPackets.SyncShipGhostEntitiesPayload.GhostEntityData> ghosts = new ArrayList<>();

    public static void updateGhosts(List<ModPackets.SyncShipGhostEntitiesPayload.GhostEntityData> newGhosts) {
        ghosts.clear();
        ghosts.addAll(newGhosts);
    }

    /**
     * Returns the stored list itself, so callers see later updates in place.
     */
    public static List<ModPackets.SyncShipGhostEntitiesPayload.GhostEntityData> getGhosts() {
        return ghosts;
    }
}
