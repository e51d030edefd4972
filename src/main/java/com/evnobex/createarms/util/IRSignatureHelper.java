/*
 * Adds up a heat score for a target position from three independent sources: flare entities within
 * 15 blocks, a burning target entity, and engine-like blocks on nearby sub-levels. Each source
 * adds a fixed or power-scaled amount, and the result is a plain sum. isInFovCone is a separate
 * geometric check on whether a point lies inside a view cone. The two methods share no state.
 */
package com.evnobex.createarms.util;

import com.evnobex.createarms.entity.FlareEntity;

import dev.ryanhcode.sable.companion.SableCompanion;
import dev.ryanhcode.sable.companion.SubLevelAccess;
import dev.ryanhcode.sable.companion.math.BoundingBox3d;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Evaluates the infrared (heat) signature of targets for Physics IR Missiles.
 * Accounts for nearby flares, burning target entities and engine blocks on vessels.
 */
public class IRSignatureHelper {

    /**
     * The terms simply add up. For example, two flares plus a burning target give 2000 + 200 =
     * 2200 before any engine terms. A null level or position returns 0.
     */
    public static double getTargetHeatSignature(Level level, Vec3 targetPos, UUID targetUUID) {
        if (level == null || targetPos == null) return 0;
        double totalHeat = 0;

        // 1. Active Projectile Countermeasures (IR Flares)
        AABB flareSearchBox = new AABB(targetPos.x - 15, targetPos.y - 15, targetPos.z - 15,
                targetPos.x + 15, targetPos.y + 15, targetPos.z + 15);
        List<FlareEntity> flares = level.getEntitiesOfClass(FlareEntity.class, flareSearchBox);
        if (!flares.isEmpty()) {
            // Flares count no matter what targetUUID is. One flare outweighs any single engine
            // block, which adds at most 200.
            totalHeat += flares.size() * 1000.0; // Massive IR bloom decoy signature
        }

        // 2. Vessel/Plane Fire Signatures (Burning entities heat up)
        if (targetUUID != null) {
            Entity targetEnt = null;
            // On a server the UUID lookup covers the whole level. Otherwise only entities inside
            // the 15-block flare box are searched, so a farther target adds no fire heat.
            if (level instanceof ServerLevel sl) {
                targetEnt = sl.getEntity(targetUUID);
            } else {
                List<Entity> ents = level.getEntities((Entity) null, flareSearchBox, e -> e.getUUID().equals(targetUUID));
                if (!ents.isEmpty()) targetEnt = ents.get(0);
            }
            if (targetEnt != null && targetEnt.isOnFire()) {
                totalHeat += 200.0;
            }
        }

        // 3. Vehicle / Ship Propulsion Signatures (Create Propulsion & Synaxis Thrusters)
        try {
            AABB shipBox = new AABB(targetPos.x - 30, targetPos.y - 30, targetPos.z - 30,
                    targetPos.x + 30, targetPos.y + 30, targetPos.z + 30);
            Iterable<SubLevelAccess> subLevels = (Iterable<SubLevelAccess>) (Iterable) SableCompanion.INSTANCE.getAllIntersecting(level, new BoundingBox3d(shipBox));
            for (SubLevelAccess subLevel : subLevels) {
                // With a UUID, only the sub-level whose id matches it is scanned. With a null
                // UUID, every intersecting sub-level contributes.
                if (targetUUID != null && !subLevel.getUniqueId().equals(targetUUID)) continue;

                Level subLevelL = SableHelper.getSubLevelLevel(subLevel);
                if (subLevelL != null) {
                    // Check dynamic grid components inside sub-level
                    BlockPos minPos = new BlockPos(-8, -8, -8);
                    BlockPos maxPos = new BlockPos(8, 8, 8);
                    // Only the 17×17×17 cube from -8 to 8 inclusive (4913 positions) in sub-level
                    // coordinates is examined. Engine blocks outside it add nothing.
                    for (BlockPos p : BlockPos.betweenClosed(minPos, maxPos)) {
                        BlockState state = subLevelL.getBlockState(p);
                        if (state.isAir()) continue;

                        ResourceLocation key = BuiltInRegistries.BLOCK.getKey(state.getBlock());
                        String namespace = key.getNamespace().toLowerCase();
                        String path = key.getPath().toLowerCase();

                        boolean isCreatePropulsionThruster = namespace.contains("createpropulsion") && path.contains("thruster");
                        // The OR means any block whose registry path contains "jet", in any
                        // namespace, is treated as a jet.
                        boolean isSynaxisJet = namespace.contains("synaxis") || path.contains("jet");
                        boolean isGenericEngine = isSynaxisJet || path.contains("thruster") || path.contains("propeller") || path.contains("engine");

                        // Classification is purely by substring of the block's registry id, so any
                        // block with thruster, propeller, engine or jet in its path counts.
                        if (isCreatePropulsionThruster || isGenericEngine) {
                            int redstoneSignal = 0;
                            if (state.hasProperty(BlockStateProperties.POWER)) {
                                redstoneSignal = state.getValue(BlockStateProperties.POWER);
                            }
                            if (redstoneSignal > 0) {
                                // For example, POWER 15 gives 50 + 150 = 200. Blocks with POWER 0
                                // or no POWER property take the 40 branch.
                                totalHeat += 50.0 + (redstoneSignal * 10.0); // Active engines get hotter
                            } else {
                                totalHeat += 40.0; // Cold-start jet latent heat
                            }
                        }
                    }
                }
            }
        } catch (Exception ignored) {
            // Failures in the sub-level scan leave the heat gathered so far
        }

        return totalHeat;
    }

    /**
     * The target passes when the dot of forward with the unit direction to it is at least cos(half
     * the FOV). For example, a 60° FOV gives minDot = cos 30° ≈ 0.866. The angle comparison is
     * exact only when forward has unit length.
     */
    public static boolean isInFovCone(Vec3 origin, Vec3 forward, Vec3 targetPos, double maxFovDegrees, double maxRange) {
        if (origin == null || forward == null || targetPos == null) return false;
        Vec3 toTarget = targetPos.subtract(origin);
        double dist = toTarget.length();
        // Points within 0.001 of the origin are rejected before normalizing the offset. maxRange
        // itself is still accepted.
        if (dist <= 0.001 || dist > maxRange) return false;

        Vec3 dirToTarget = toTarget.normalize();
        double dot = forward.dot(dirToTarget);
        double halfFovRad = Math.toRadians(maxFovDegrees / 2.0);
        double minDot = Math.cos(halfFovRad);

        return dot >= minDot;
    }
}
