/*
 * Server-side radar that rescans every SCAN_INTERVAL ticks. Each scan collects players, missiles,
 * torpedoes, minecarts, boats and Sable sub-levels within range into a list of contacts. Contacts
 * are marked friendly by IFF code and by closeness to the radar or to other friendlies. Every
 * player in the scan level is then sent a packet with the contact data, that player's own friendly
 * flags and nearby active jamming pods. serverTick drives doScan, and callers read the results
 * through getDetectedTargets and getSelectedRadarContact. The selected target and IFF code are
 * saved to NBT and sent in the block update tag.
 */
package com.evnobex.createarms.block;

import com.evnobex.createarms.register.ModBlocks;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class RadarBlockEntity extends BlockEntity {

    public static final double SCAN_RANGE = 5000.0;

    /**
     * One scan result. uuid is an entity UUID or a sub-level unique id, position is in world
     * space, and distance is measured from the radar's world position. bearing is atan2(dx, dz) in
     * degrees, so 0 points along +Z and 90 along +X. entityType holds the entity's class simple
     * name or a label for a sub-level.
     */
    public record RadarContact(
            java.util.UUID uuid,
            net.minecraft.world.phys.Vec3 position,
            double distance,
            double bearing,
            String entityType,
            boolean isFriendly
    ) {}

    /**
     * Cleared and refilled on every scan. The same instance is handed out by getDetectedTargets,
     * so callers see it change in place.
     */
    private final List<RadarContact> detectedTargets = new ArrayList<>();
    /**
     * Persisted under SelectedTarget. It can name a contact that is no longer in the list.
     */
    private UUID selectedTargetUUID = null;
    /**
     * 0 means no IFF. Every IFF match below requires a non-zero code, so two radars both left at 0
     * never count each other's contacts as friendly.
     */
    private int iffCode = 0;

    /**
     * Not saved, so after a reload the first scan waits a full interval.
     */
    private int scanTimer = 0;
    private static final int SCAN_INTERVAL = 20; // scan every 1 second

    public RadarBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlocks.RADAR_BE.get(), pos, state);
    }

    /**
     * Lets subclasses register their own block entity type while reusing the scan logic. They can
     * also override getScanRange and isDirectional.
     */
    protected RadarBlockEntity(net.minecraft.world.level.block.entity.BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    /**
     * Returns the block centre. When a level is set, the centre is passed through
     * SableHelper.projectToWorld, so a radar on a sub-level reports its place in the outer world.
     * Without a level, the raw centre is returned.
     */
    public net.minecraft.world.phys.Vec3 getWorldPos() {
        if (level == null) return net.minecraft.world.phys.Vec3.atCenterOf(worldPosition);
        net.minecraft.world.phys.Vec3 localPos = net.minecraft.world.phys.Vec3.atCenterOf(worldPosition);
        return com.evnobex.createarms.util.SableHelper.projectToWorld(level, localPos);
    }

    /**
     * Returns the level directly when it is a ServerLevel. Otherwise it reflectively calls a
     * public no-argument getServerLevel on the level's class and uses the result if that is a
     * ServerLevel. Any failure, such as a missing method or an exception from the call, yields
     * null, and doScan then stops early.
     */
    private net.minecraft.server.level.ServerLevel getScanLevel() {
        if (level instanceof net.minecraft.server.level.ServerLevel sl) return sl;
        try {
            java.lang.reflect.Method getParentLevel = level.getClass().getMethod("getServerLevel");
            Object parent = getParentLevel.invoke(level);
            if (parent instanceof net.minecraft.server.level.ServerLevel psl) {
                return psl;
            }
        } catch (Exception ignored) {}
        return null;
    }

    /**
     * Runs only on the server with a level attached. A failing scan is logged and swallowed so
     * later ticks keep scanning. The timer is already reset by then, so the next attempt comes a
     * full interval later.
     */
    public void serverTick() {
        if (level == null || level.isClientSide) return;

        scanTimer++;
        if (scanTimer < SCAN_INTERVAL) return;
        scanTimer = 0;

        try {
            doScan();
        } catch (Exception e) {
            System.err.println("[CreateArms Radar] Scan error (non-fatal): " + e.getMessage());
        }
    }

    /**
     * Radius in blocks, used both for the entity search box and for the distance cut-off of every
     * contact. Subclasses may override it.
     */
    public double getScanRange() {
        return 8000.0;
    }

    /**
     * When true, doScan keeps only contacts within 60 degrees either side of the block's
     * horizontal facing.
     */
    public boolean isDirectional() {
        return false;
    }

    /**
     * Works in stages: clear the list, scan entities, scan sub-levels, promote friendlies by
     * proximity, then send one packet per player. Contacts 5 blocks or closer are dropped in both
     * scan stages.
     */
    private void doScan() {
        detectedTargets.clear();

        net.minecraft.world.phys.Vec3 radarWorldPos = getWorldPos();
        double scanRange = getScanRange();

        // HORIZONTAL_FACING is used if present, else FACING when it points sideways. An up or down
        // FACING leaves the radar scanning all around.
        net.minecraft.core.Direction radarFacing = null;
        if (isDirectional()) {
            if (getBlockState().hasProperty(net.minecraft.world.level.block.state.properties.BlockStateProperties.HORIZONTAL_FACING)) {
                radarFacing = getBlockState().getValue(net.minecraft.world.level.block.state.properties.BlockStateProperties.HORIZONTAL_FACING);
            } else if (getBlockState().hasProperty(net.minecraft.world.level.block.state.properties.BlockStateProperties.FACING)) {
                net.minecraft.core.Direction d = getBlockState().getValue(net.minecraft.world.level.block.state.properties.BlockStateProperties.FACING);
                if (d.getAxis().isHorizontal()) radarFacing = d;
            }
        }
        // Unit vector in the horizontal plane, e.g. NORTH gives (0, 0, -1). It stays null when not
        // directional.
        net.minecraft.world.phys.Vec3 radarForward = radarFacing != null
                ? new net.minecraft.world.phys.Vec3(radarFacing.getStepX(), 0, radarFacing.getStepZ()).normalize()
                : null;

        net.minecraft.server.level.ServerLevel scanLevel = getScanLevel();
        if (scanLevel == null) return;
        net.minecraft.server.level.ServerLevel entityLevel = getScanLevel();
        if (entityLevel == null) return;

        // 1. Scan Entities
        net.minecraft.world.phys.AABB searchBox = new net.minecraft.world.phys.AABB(
                radarWorldPos.x - scanRange, radarWorldPos.y - scanRange, radarWorldPos.z - scanRange,
                radarWorldPos.x + scanRange, radarWorldPos.y + scanRange, radarWorldPos.z + scanRange);
        
        // The entity search uses a cube 2 x scanRange wide around the radar. The exact sphere test
        // on distance comes after it.
        for (net.minecraft.world.entity.Entity entity : entityLevel.getEntitiesOfClass(
                net.minecraft.world.entity.Entity.class, searchBox, ent -> ent.isAlive())) {
            try {
                if (entity == null || entity.isRemoved()) continue;

                // Skip contraption, physics, ship and aero entities
                String simpleName = entity.getClass().getName().toLowerCase();
                // The test runs on the lowercased fully qualified class name, so a package path
                // containing one of these words also excludes the entity.
                if (simpleName.contains("contraption") || simpleName.contains("physics") || simpleName.contains("ship") || simpleName.contains("aero")) {
                    continue;
                }

                // Only these kinds become contacts; every other entity in range is ignored.
                if (entity instanceof net.minecraft.world.entity.player.Player ||
                    entity instanceof com.evnobex.createarms.entity.GuidedMissileEntity ||
                    entity instanceof com.evnobex.createarms.entity.TorpedoEntity ||
                    entity instanceof com.evnobex.createarms.entity.IronDomeMissileEntity ||
                    entity instanceof net.minecraft.world.entity.vehicle.AbstractMinecart ||
                    entity instanceof net.minecraft.world.entity.vehicle.Boat) {

                    double dist = entity.position().distanceTo(radarWorldPos);
                    
                    if (dist > 5.0 && dist <= scanRange) {
                        if (radarForward != null) {
                            net.minecraft.world.phys.Vec3 toTarget = new net.minecraft.world.phys.Vec3(entity.getX() - radarWorldPos.x, 0, entity.getZ() - radarWorldPos.z);
                            if (toTarget.lengthSqr() > 1e-6) {
                                // A dot product below 0.5 means more than 60 degrees off the
                                // facing. For example, a target due east of a north-facing radar
                                // gives 0 and is skipped. A target straight above or below has
                                // near-zero horizontal length and passes.
                                if (radarForward.dot(toTarget.normalize()) < 0.5) continue;
                            }
                        }
                        // For a target 100 blocks along +X and level in Z, this gives 90. One
                        // straight along -Z gives 180. Results lie between -180 and 180.
                        double bearing = Math.toDegrees(Math.atan2(
                                entity.getX() - radarWorldPos.x,
                                entity.getZ() - radarWorldPos.z));

                        // A new entity of the same class within 50 blocks of a listed contact
                        // counts as that contact and is not added. A tight group of one type
                        // therefore shows as a single contact carrying the first entity's UUID.
                        boolean isDuplicate = false;
                        for (RadarContact existing : detectedTargets) {
                            if (existing.entityType().equals(entity.getClass().getSimpleName()) &&
                                existing.position().distanceTo(entity.position()) < 50.0) {
                                isDuplicate = true;
                                break;
                            }
                        }

                        // A missile, torpedo or IronDomeMissileEntity is friendly only if it
                        // carries this radar's non-zero IFF code. Players, minecarts and boats
                        // start hostile here; they can turn friendly later in the proximity pass
                        // or per player.
                        boolean isFriendly = false;
                        if (entity instanceof com.evnobex.createarms.entity.GuidedMissileEntity missile) {
                            if (missile.getIffCode() == this.iffCode && this.iffCode != 0) isFriendly = true;
                        } else if (entity instanceof com.evnobex.createarms.entity.TorpedoEntity torpedo) {
                            if (torpedo.getIffCode() == this.iffCode && this.iffCode != 0) isFriendly = true;
                        } else if (entity instanceof com.evnobex.createarms.entity.IronDomeMissileEntity ironDome) {
                            if (ironDome.getIffCode() == this.iffCode && this.iffCode != 0) isFriendly = true;
                        }

                        if (!isDuplicate) {
                            detectedTargets.add(new RadarContact(
                                    entity.getUUID(),
                                    entity.position(),
                                    dist,
                                    bearing,
                                    entity.getClass().getSimpleName(),
                                    isFriendly));
                        }
                    }
                }
            } catch (Exception ignored) {}
        }

        // 2. Scan Sable Sub-levels
        try {
            // Sub-levels come from the container of the radar's own scan level.
            net.minecraft.server.level.ServerLevel containerLevel = entityLevel;
            if (containerLevel != null) {
                // The sub-level holding this radar, if any, is skipped below so the radar does not
                // report its own ship.
                dev.ryanhcode.sable.companion.SubLevelAccess mySubLevel = null;
                try {
                    mySubLevel = dev.ryanhcode.sable.companion.SableCompanion.INSTANCE.getContaining(this);
                } catch (Exception ignored) {}
                // If this cast fails or anything else in this stage throws, the outer catch prints
                // the error and ends only the sub-level stage. Entity contacts are kept and the
                // proximity pass still runs.
                dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer container = 
                    (dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer) dev.ryanhcode.sable.api.sublevel.SubLevelContainer.getContainer(containerLevel);
                if (container != null) {
                    for (dev.ryanhcode.sable.sublevel.SubLevel subLevel : container.getAllSubLevels()) {
                        if (mySubLevel != null && mySubLevel.getUniqueId().equals(subLevel.getUniqueId())) continue;
                        
                        // Uses the sub-level's centre projected into world space. Sub-levels
                        // without one are skipped.
                        net.minecraft.world.phys.Vec3 worldCenter = com.evnobex.createarms.util.SableHelper.getProjectedCenter(subLevel);
                        if (worldCenter == null) continue;

                        if (radarForward != null) {
                            net.minecraft.world.phys.Vec3 toShip = new net.minecraft.world.phys.Vec3(worldCenter.x - radarWorldPos.x, 0, worldCenter.z - radarWorldPos.z);
                            if (toShip.lengthSqr() > 1e-6) {
                                if (radarForward.dot(toShip.normalize()) < 0.5) continue;
                            }
                        }

                        double dist = worldCenter.distanceTo(radarWorldPos);
                        // Same 5-block minimum and range cut-off as for entities, but checked
                        // after the cone test here. Sub-level contacts get no duplicate check.
                        if (dist <= 5.0 || dist > scanRange) continue;

                        double bearing = Math.toDegrees(Math.atan2(
                                worldCenter.x - radarWorldPos.x,
                                worldCenter.z - radarWorldPos.z));
                        
                        // The label defaults to a generic name and is replaced by the sub-level's
                        // own name when that is non-empty. It becomes Missile when a missile block
                        // entity sits at the plot's centre block.
                        String shipName = "Sable Ship";
                        boolean isFriendly = false;
                        if (subLevel.getName() != null && !subLevel.getName().isEmpty())
                            shipName = subLevel.getName();
                        
                        try {
                            if (subLevel instanceof dev.ryanhcode.sable.sublevel.ServerSubLevel s) {
                                // Only the centre block of the plot is checked for a missile block
                                // entity.
                                net.minecraft.core.BlockPos centerBlockPos = s.getPlot().getCenterBlock();
                                net.minecraft.world.level.block.entity.BlockEntity be = s.getLevel().getBlockEntity(centerBlockPos);
                                if (be instanceof com.evnobex.createarms.block.AbstractShipMissileBlockEntity missileBe) {
                                    shipName = "Missile";
                                    if (missileBe.getIffCode() != 0 && missileBe.getIffCode() == this.iffCode) {
                                        isFriendly = true;
                                    }
                                }

                                // A sub-level not yet friendly becomes friendly if a radar with
                                // this non-zero IFF code sits in the 3x3 chunks around the centre
                                // block. getChunkNow returns only chunks already loaded, so
                                // unloaded neighbours are skipped rather than loaded.
                                if (!isFriendly) {
                                    // Shifting right by 4 turns a block coordinate into a chunk
                                    // coordinate, e.g. x = 37 gives 2 and x = -1 gives -1.
                                    int cx = centerBlockPos.getX() >> 4;
                                    int cz = centerBlockPos.getZ() >> 4;
                                    outer:
                                    for (int dx = -1; dx <= 1; dx++) {
                                        for (int dz = -1; dz <= 1; dz++) {
                                            net.minecraft.world.level.chunk.LevelChunk chunk = s.getLevel().getChunkSource().getChunkNow(cx + dx, cz + dz);
                                            if (chunk != null) {
                                                for (net.minecraft.world.level.block.entity.BlockEntity testBe : chunk.getBlockEntities().values()) {
                                                    if (testBe instanceof com.evnobex.createarms.block.RadarBlockEntity radar) {
                                                        if (radar.getIffCode() != 0 && radar.getIffCode() == this.iffCode) {
                                                            isFriendly = true;
                                                            break outer;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception ignored) {}
                        
                        detectedTargets.add(new RadarContact(
                                subLevel.getUniqueId(),
                                worldCenter,
                                dist,
                                bearing,
                                shipName,
                                isFriendly));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Correct friendlies based on neighbors
        List<RadarContact> updatedTargets = new ArrayList<>();
        for (RadarContact target : detectedTargets) {
            boolean isFriendly = target.isFriendly();
            if (!isFriendly && this.iffCode != 0) {
                // 1. Within 50 blocks of the radar
                if (target.position().distanceToSqr(radarWorldPos) <= 2500.0) {
                     isFriendly = true;
                } else {
                    // 2. Within 50 blocks of another friendly contact
                    for (RadarContact other : detectedTargets) {
                        if (other.isFriendly() && !other.uuid().equals(target.uuid())) {
                            if (target.position().distanceToSqr(other.position()) <= 2500.0) {
                                isFriendly = true;
                                break;
                            }
                        }
                    }
                }
            }
            
            // Records are immutable, so a changed flag needs a new record. Unchanged contacts are
            // reused.
            if (isFriendly != target.isFriendly()) {
                updatedTargets.add(new RadarContact(
                    target.uuid(), target.position(), target.distance(), 
                    target.bearing(), target.entityType(), isFriendly
                ));
            } else {
                updatedTargets.add(target);
            }
        }
        // Refilled in place, so the list held by getDetectedTargets callers reflects the corrected
        // flags.
        detectedTargets.clear();
        detectedTargets.addAll(updatedTargets);

        // Split into parallel lists, where index i of each describes the same contact, as the
        // payload constructor takes them.
        List<java.util.UUID> uuids = new ArrayList<>();
        List<net.minecraft.world.phys.Vec3> positions = new ArrayList<>();
        List<Double> distances = new ArrayList<>();
        List<Double> bearings = new ArrayList<>();
        List<String> types = new ArrayList<>();
        List<Boolean> isFriendlies = new ArrayList<>();

        for (RadarContact target : detectedTargets) {
            uuids.add(target.uuid());
            positions.add(target.position());
            distances.add(target.distance());
            bearings.add(target.bearing());
            types.add(target.entityType());
            isFriendlies.add(target.isFriendly());
        }

        // Only the friendly flags differ between players. A contact is also friendly to the player
        // who is that contact, to the owner of a missile, torpedo or IronDomeMissileEntity, and to
        // the owner of a missile block at a sub-level's centre.
        for (net.minecraft.server.level.ServerPlayer player : scanLevel.players()) {
            try {
                List<Boolean> playerIsFriendlies = new ArrayList<>();
                for (RadarContact target : detectedTargets) {
                    boolean friendly = target.isFriendly();
                    if (!friendly) {
                        if (player.getUUID().equals(target.uuid())) {
                            friendly = true;
                        } else {
                            // A UUID that matches no entity in the scan level is looked up as a
                            // sub-level instead. The search covers sub-levels intersecting a
                            // 20-block box around the contact position and looks for the same id.
                            net.minecraft.world.entity.Entity entity = scanLevel.getEntity(target.uuid());
                            if (entity != null) {
                                if (entity instanceof com.evnobex.createarms.entity.GuidedMissileEntity missile) {
                                    if (player.getUUID().equals(missile.getOwnerUUID())) friendly = true;
                                } else if (entity instanceof com.evnobex.createarms.entity.TorpedoEntity torpedo) {
                                    if (player.getUUID().equals(torpedo.getOwnerUUID())) friendly = true;
                                } else if (entity instanceof com.evnobex.createarms.entity.IronDomeMissileEntity ironDome) {
                                    if (player.getUUID().equals(ironDome.getOwnerUUID())) friendly = true;
                                }
                            } else {
                                // Not an entity: look the contact up as a Sable sub-level
                                try {
                                    net.minecraft.world.phys.Vec3 targetPos = target.position();
                                    dev.ryanhcode.sable.companion.math.BoundingBox3d sbox = new dev.ryanhcode.sable.companion.math.BoundingBox3d(
                                        targetPos.x - 10, targetPos.y - 10, targetPos.z - 10,
                                        targetPos.x + 10, targetPos.y + 10, targetPos.z + 10
                                    );
                                    for (dev.ryanhcode.sable.companion.SubLevelAccess slAccess : dev.ryanhcode.sable.companion.SableCompanion.INSTANCE.getAllIntersecting(scanLevel, sbox)) {
                                        if (slAccess.getUniqueId().equals(target.uuid())) {
                                            if (slAccess instanceof dev.ryanhcode.sable.sublevel.ServerSubLevel s) {
                                                net.minecraft.core.BlockPos centerBlockPos = s.getPlot().getCenterBlock();
                                                net.minecraft.world.level.block.entity.BlockEntity be = s.getLevel().getBlockEntity(centerBlockPos);
                                                if (be instanceof com.evnobex.createarms.block.AbstractShipMissileBlockEntity missileBe) {
                                                    if (player.getUUID().equals(missileBe.getOwnerUUID())) friendly = true;
                                                }
                                            }
                                            // Stops at the matching id whether or not it held a
                                            // missile block.
                                            break;
                                        }
                                    }
                                } catch (Exception ignored) {}
                            }
                        }
                    }
                    playerIsFriendlies.add(friendly);
                }
                
                // Collect active jamming pods within range
                List<net.minecraft.core.BlockPos> jammingPods = new ArrayList<>();
                // A pod counts if it lies within 1000 blocks of the radar. Squared distance is
                // compared against 1,000,000.
                double jamRangeSqr = 1000.0 * 1000.0;
                // ACTIVE_PODS is a static collection shared by all pods, and each pod must still
                // report isActive. Its world position is reduced to the block that contains it.
                for (com.evnobex.createarms.block.JammingPodBlockEntity jam : com.evnobex.createarms.block.JammingPodBlockEntity.ACTIVE_PODS) {
                    if (jam.isActive()) {
                        net.minecraft.world.phys.Vec3 jamWorldPos = jam.getWorldPos();
                        if (jamWorldPos.distanceToSqr(radarWorldPos) <= jamRangeSqr) {
                            jammingPods.add(net.minecraft.core.BlockPos.containing(jamWorldPos));
                        }
                    }
                }

                // worldPosition identifies the radar block to the client. The contact positions
                // are in world space.
                com.evnobex.createarms.network.ModPackets.SyncRadarTargetsPayload payload = 
                        new com.evnobex.createarms.network.ModPackets.SyncRadarTargetsPayload(
                        worldPosition, uuids, positions, distances, bearings, types, playerIsFriendlies, jammingPods);
                // A failure while building or sending for one player is swallowed so the remaining
                // players still get their packet.
                net.neoforged.neoforge.network.PacketDistributor.sendToPlayer(player, payload);
            } catch (Exception ignored) {}
        }
    }

    /**
     * Returns the live list, not a copy. It is cleared and refilled on every scan.
     */
    public List<RadarContact> getDetectedTargets() {
        return detectedTargets;
    }

    public UUID getSelectedTargetUUID() {
        return selectedTargetUUID;
    }

    /**
     * A contact currently flagged friendly in the shared list cannot be selected; the call returns
     * and the old selection stays. Null clears the selection, and an id not in the list is
     * accepted.
     */
    public void setSelectedTargetUUID(UUID uuid) {
        if (uuid != null) {
            for (RadarContact c : detectedTargets) {
                if (c.uuid().equals(uuid) && c.isFriendly()) {
                    return;
                }
            }
        }
        this.selectedTargetUUID = uuid;
        setChanged();
    }

    public int getIffCode() {
        return iffCode;
    }

    /**
     * The new code takes effect from the next scan. setChanged marks the block entity for saving.
     */
    public void setIffCode(int iffCode) {
        this.iffCode = iffCode;
        setChanged();
    }

    /**
     * Scans every entity in the scan level for the UUID. Sub-level contacts have no entity and
     * give null, as does a target not currently in that level.
     */
    public Entity getSelectedTarget() {
        if (level != null && selectedTargetUUID != null) {
             net.minecraft.server.level.ServerLevel sl = getScanLevel();
             if (sl == null) return null;
             for (Entity e : sl.getAllEntities()) {
                 if (e.getUUID().equals(selectedTargetUUID)) {
                     return e;
                 }
             }
        }
        return null;
    }

    /**
     * Returns the RadarContact for the currently selected target, or null if no target is selected.
     */
    public RadarContact getSelectedRadarContact() {
        if (selectedTargetUUID == null) return null;
        // Looks only in the last scan's list, so a selected target that left range or was filtered
        // out gives null until it is detected again.
        for (RadarContact contact : detectedTargets) {
            if (contact.uuid().equals(selectedTargetUUID)) {
                return contact;
            }
        }
        return null;
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Keys missing from the tag leave the current values unchanged.
        if (tag.hasUUID("SelectedTarget")) {
            selectedTargetUUID = tag.getUUID("SelectedTarget");
        }
        if (tag.contains("IffCode")) {
            iffCode = tag.getInt("IffCode");
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // When nothing is selected the key is omitted. Loading such a tag leaves any selection
        // already held in place.
        if (selectedTargetUUID != null) {
            tag.putUUID("SelectedTarget", selectedTargetUUID);
        }
        tag.putInt("IffCode", iffCode);
    }

    @Override
    public net.minecraft.nbt.CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        net.minecraft.nbt.CompoundTag tag = super.getUpdateTag(registries);
        // The update tag carries the same fields as the save, so clients receive the selected
        // target and IFF code.
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public net.minecraft.network.protocol.Packet<net.minecraft.network.protocol.game.ClientGamePacketListener> getUpdatePacket() {
        // The packet's data comes from getUpdateTag, so it holds the same fields.
        return net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket.create(this);
    }
}
