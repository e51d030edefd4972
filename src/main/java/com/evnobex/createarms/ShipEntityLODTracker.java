/*
 * Runs every tenth server tick while players are online and the Sable companion classes are
 * present. It collects selected entities living in ship sub-levels near players and sends their
 * world positions and rotations to the players of each dimension. For each level it builds one
 * search box around all players, asks SableCompanion for intersecting sub-levels and resolves each
 * one to a ServerLevel. It then filters that level's entities by class name and projects their
 * positions out into the parent world. The counter and the Sable-presence flags are static and
 * shared across all levels and ticks.
 */
package com.evnobex.createarms;

import com.evnobex.createarms.network.ModPackets;

import dev.ryanhcode.sable.companion.SableCompanion;
import dev.ryanhcode.sable.companion.SubLevelAccess;
import dev.ryanhcode.sable.companion.math.BoundingBox3d;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = CreateArms.MODID)
public class ShipEntityLODTracker {
    /**
     * Counts every post tick, including ticks with no players, so the ten-tick cadence does not
     * depend on who is online.
     */
    private static int tickCounter = 0;
    private static boolean isSableLoaded = false;
    /**
     * Set after the first class lookup, which happens on the first tenth tick with players; the
     * result is reused from then on.
     */
    private static boolean checkedSable = false;

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        tickCounter++;
        if (tickCounter % 10 != 0) return; // Run every 10 ticks (~0.5s)

        if (event.getServer().getPlayerCount() == 0) return;

        if (!checkedSable) {
            try {
                Class.forName("dev.ryanhcode.sable.companion.SableCompanion");
                isSableLoaded = true;
            } catch (ClassNotFoundException e) {
                isSableLoaded = false;
            }
            checkedSable = true;
        }
        // Without Sable, the loop below that calls SableCompanion is never reached.
        if (!isSableLoaded) return;

        for (ServerLevel level : event.getServer().getAllLevels()) {
            if (level.players().isEmpty()) continue;

            // Any exception during the scan ends the scan for this level, but entries already
            // added are still sent below.
            List<ModPackets.SyncShipGhostEntitiesPayload.GhostEntityData> ghostList = new ArrayList<>();

            try {
                // Calculate a generous bounding box encompassing all players in the dimension
                double viewDist = 1000.0;
                // Starting from an inverted box lets the first player set both bounds. The result
                // is the union of 1000-block cubes around every player: players at x=0 and x=5000
                // give minX=-1000 and maxX=6000.
                double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, minZ = Double.MAX_VALUE;
                double maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE, maxZ = -Double.MAX_VALUE;

                for (ServerPlayer player : level.players()) {
                    minX = Math.min(minX, player.getX() - viewDist);
                    minY = Math.min(minY, player.getY() - viewDist);
                    minZ = Math.min(minZ, player.getZ() - viewDist);
                    maxX = Math.max(maxX, player.getX() + viewDist);
                    maxY = Math.max(maxY, player.getY() + viewDist);
                    maxZ = Math.max(maxZ, player.getZ() + viewDist);
                }

                AABB searchBox = new AABB(minX, minY, minZ, maxX, maxY, maxZ);
                BoundingBox3d sbox = new BoundingBox3d(searchBox);

                // Find all sub-level accessors intersecting with this bounding box
                for (SubLevelAccess subLevel : SableCompanion.INSTANCE.getAllIntersecting(level, sbox)) {
                    // Cast sub-level to obtain its underlying serverLevel
                    ServerLevel shipLevel = null;
                    // A sub-level is resolved to a ServerLevel in three steps: first by direct
                    // type, then as a Level that is a ServerLevel, and last through a public
                    // getLevel method called by reflection. If none of these works, the sub-level
                    // is skipped.
                    if (subLevel instanceof ServerLevel serverSubLevel) {
                        shipLevel = serverSubLevel;
                    } else if (subLevel instanceof Level subLevelLevel && subLevelLevel instanceof ServerLevel serverSubLevelLevel) {
                        shipLevel = serverSubLevelLevel;
                    } else {
                        try {
                            Method getLevelMethod = subLevel.getClass().getMethod("getLevel");
                            Object levelObj = getLevelMethod.invoke(subLevel);
                            if (levelObj instanceof ServerLevel reflectedLevel) {
                                shipLevel = reflectedLevel;
                            }
                        } catch (Exception ignored) {}
                    }

                    if (shipLevel == null) continue;

                    // Scan all entities inside this ship level
                    for (Entity entity : shipLevel.getAllEntities()) {
                        // The check below matches substrings of this simple class name, so any
                        // class whose name contains one of the words is sent, whatever its
                        // package; the name also travels in the payload.
                        String name = entity.getClass().getSimpleName();
                        // Only intercept certain physics contraption entities or moving missiles
                        if (name.contains("Contraption") || name.contains("Missile") || name.contains("Agm") || name.contains("Aim") || name.contains("Cannon") || name.contains("Physics")) {
                            
                            // Project the position out of the sub-level into world coordinates
                            Vec3 localPos = entity.position();
                            // Projection uses the parent level rather than shipLevel, so the
                            // position comes out in the coordinates of the dimension the players
                            // are in.
                            Vec3 worldPos = SableCompanion.INSTANCE.projectOutOfSubLevel(level, localPos);
                            
                            float yaw = entity.getYRot();
                            float pitch = entity.getXRot();

                            ghostList.add(new ModPackets.SyncShipGhostEntitiesPayload.GhostEntityData(
                                    entity.getUUID(),
                                    name,
                                    worldPos,
                                    yaw,
                                    pitch
                            ));
                        }
                    }
                }
            } catch (Exception ignored) {
            }

            // Dispatch packet to all players in this level if there are ghost entities
            if (!ghostList.isEmpty()) {
                // One payload object is built and sent to each player in the level; when nothing
                // matched, no packet goes out that tick.
                ModPackets.SyncShipGhostEntitiesPayload payload = new ModPackets.SyncShipGhostEntitiesPayload(ghostList);
                for (ServerPlayer player : level.players()) {
                    PacketDistributor.sendToPlayer(player, payload);
                }
            }
        }
    }
}
