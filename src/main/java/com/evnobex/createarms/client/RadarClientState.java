/*
 * Keeps the latest radar data for each radar block position: its contacts, its jamming pod
 * positions and the time it last reported, plus one selected contact UUID. updateTargets replaces
 * a radar's data when a sync payload arrives. getActiveRadarPositions drops radars silent for over
 * 5 seconds and must run for stale data to be removed, since the getters do not check age.
 */
package com.evnobex.createarms.client;

import com.evnobex.createarms.network.ModPackets;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Stores the latest radar contacts received from the server for rendering on
 * the HUD.
 * Client-side only.
 */
@OnlyIn(Dist.CLIENT)
public class RadarClientState {

    public record RadarContact(UUID uuid, Vec3 position, double distance, double bearing, String entityType,
            boolean isFriendly) {
    }

    private static final Map<BlockPos, List<RadarContact>> radarContacts = new HashMap<>();
    private static final Map<BlockPos, List<BlockPos>> radarJammingPods = new HashMap<>();
    private static final Map<BlockPos, Long> radarLastUpdateTime = new HashMap<>();
    private static UUID selectedUUID = null; // Nullable

    public static void updateTargets(ModPackets.SyncRadarTargetsPayload payload) {
        List<RadarContact> list = new ArrayList<>();
        // The payload carries parallel lists indexed by contact; the size of uuids sets the count,
        // so every other list must be at least as long.
        for (int i = 0; i < payload.uuids().size(); i++) {
            list.add(new RadarContact(
                    payload.uuids().get(i),
                    payload.positions().get(i),
                    payload.distances().get(i),
                    payload.bearings().get(i),
                    payload.types().get(i),
                    payload.isFriendlies().get(i)));
        }
        radarContacts.put(payload.radarPos(), list);
        radarJammingPods.put(payload.radarPos(), payload.jammingPods());
        radarLastUpdateTime.put(payload.radarPos(), System.currentTimeMillis());
    }

    public static List<BlockPos> getJammingPods(BlockPos radarPos) {
        if (radarPos == null)
            return new ArrayList<>();
        // A missing radar yields a new empty list, while a stored list is returned as is rather
        // than copied.
        return radarJammingPods.getOrDefault(radarPos, new ArrayList<>());
    }

    public static List<RadarContact> getContacts(BlockPos radarPos) {
        if (radarPos == null)
            return new ArrayList<>();
        return radarContacts.getOrDefault(radarPos, new ArrayList<>());
    }

    /**
     * Cleans up expired entries and returns the set of active radar positions.
     */
    public static Set<BlockPos> getActiveRadarPositions() {
        long now = System.currentTimeMillis();
        // An entry is dropped once more than 5000 ms have passed, so one updated at 1000 and
        // checked at 6001 goes. The contact and jamming maps then lose any radar left without a
        // timestamp.
        radarLastUpdateTime.entrySet().removeIf(entry -> now - entry.getValue() > 5000);
        radarContacts.keySet().removeIf(pos -> !radarLastUpdateTime.containsKey(pos));
        radarJammingPods.keySet().removeIf(pos -> !radarLastUpdateTime.containsKey(pos));

        // The returned set is the map's live key view, so later updates or cleanups change it.
        return radarContacts.keySet();
    }

    public static UUID getSelectedUUID() {
        return selectedUUID;
    }

    public static void setSelectedUUID(UUID uuid) {
        selectedUUID = uuid;
    }

    public static void clear() {
        radarContacts.clear();
        radarJammingPods.clear();
        selectedUUID = null;
    }
}
