/*
 * Block entity for a command terminal that stores linked VLS hatch positions, a radar position, a
 * target position, CIWS settings and the UUIDs of missiles it has launched, and turns launch
 * requests into a queue fired one rack at a time. Manual launches go through launchSelected, or
 * launchAll for every linked rack, which enqueue LaunchTask entries. serverTick runs three phases
 * in order: auto-engage every 20 ticks, one step of the head queue task, and pruning of active
 * missiles every 100 ticks. Most setters call setChanged and sendBlockUpdated, and getUpdateTag
 * reuses saveAdditional, so clients receive the same fields that are saved.
 */
package com.evnobex.createarms.block;

import com.evnobex.createarms.compat.CbcCompatProxy;
import com.evnobex.createarms.register.ModBlocks;
import com.evnobex.createarms.register.ModSounds;

import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.companion.SableCompanion;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import software.bernie.geckolib.animatable.GeoBlockEntity;

public class CicTerminalBlockEntity extends BlockEntity implements GeoBlockEntity {

    /**
     * Registers no animation controllers; the GeckoLib cache below still has to exist to satisfy
     * GeoBlockEntity.
     */
    @Override
    public void registerControllers(software.bernie.geckolib.animation.AnimatableManager.ControllerRegistrar controllers) {
    }

    private final software.bernie.geckolib.animatable.instance.AnimatableInstanceCache geoCache = software.bernie.geckolib.util.GeckoLibUtil
            .createInstanceCache(this);

    @Override
    public software.bernie.geckolib.animatable.instance.AnimatableInstanceCache getAnimatableInstanceCache() {
        return geoCache;
    }

    /**
     * Linked VLS positions, kept free of duplicates by addLinkedVls. List order matters:
     * auto-engage takes the first ready rack it finds.
     */
    private final List<BlockPos> linkedVls = new ArrayList<>();
    /**
     * Target used by launchAll. launchSelected overwrites it with each manual request.
     * BlockPos.ZERO until one is set.
     */
    private BlockPos targetPos = BlockPos.ZERO;
    /**
     * Read by serverTick only on ticks where game time is a multiple of 20.
     */
    private boolean autoEngage = false;

    public CicTerminalBlockEntity(BlockPos pos, BlockState blockState) {
        super(ModBlocks.CIC_TERMINAL_BE.get(), pos, blockState);
    }

    /**
     * A position that is already linked is ignored, so no save or client update is sent for it.
     * Flag 3 notifies neighbours and re-sends this block to clients.
     */
    public void addLinkedVls(BlockPos vlsPos) {
        if (!linkedVls.contains(vlsPos)) {
            linkedVls.add(vlsPos);
            setChanged();
            if (level != null) {
                level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
            }
        }
    }

    /**
     * Returns the live list, so callers that change it skip setChanged and the client update.
     */
    public List<BlockPos> getLinkedVls() {
        return linkedVls;
    }

    /**
     * BlockPos.ZERO means "no radar stored"; saveAdditional does not write that value, and
     * loadAdditional restores it when the keys are absent.
     */
    private BlockPos radarPos = BlockPos.ZERO;

    public BlockPos getRadarPos() {
        return radarPos;
    }

    public void setRadarPos(BlockPos pos) {
        this.radarPos = pos;
        setChanged();
        if (level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
        }
    }

    /**
     * Uses the stored radarPos if it still holds a RadarBlockEntity that is not an
     * ApgRadarBlockEntity. Otherwise it scans a 33x33x33 cube (35,937 positions) centred on the
     * terminal and caches the first match. Returns null if nothing matches. Needs a non-null
     * level.
     */
    public RadarBlockEntity getLinkedRadar() {
        if (radarPos != null && !radarPos.equals(BlockPos.ZERO)) {
            BlockEntity be = level.getBlockEntity(radarPos);
            if (be instanceof RadarBlockEntity radar && !(be instanceof ApgRadarBlockEntity)) {
                return radar;
            }
        }

        // Fallback: search the surrounding area for a radar and remember its position
        for (BlockPos p : BlockPos.betweenClosed(worldPosition.offset(-16, -16, -16), worldPosition.offset(16, 16, 16))) {
            BlockEntity be = level.getBlockEntity(p);
            if (be instanceof RadarBlockEntity radar && !(be instanceof ApgRadarBlockEntity)) {
                // betweenClosed yields one reused mutable position, so it must be copied before it
                // is stored. Only setChanged follows, so clients see the new radarPos on the next
                // update sent for another reason.
                this.radarPos = p.immutable();
                setChanged();
                return radar;
            }
        }

        return null;
    }

    public void clearLinkedVls() {
        linkedVls.clear();
        setChanged();
        if (level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
        }
    }

    public BlockPos getTargetPos() {
        return targetPos;
    }

    public void setTargetPos(BlockPos targetPos) {
        this.targetPos = targetPos;
        setChanged();
        if (level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
        }
    }

    public boolean isAutoEngage() {
        return autoEngage;
    }

    public void toggleAutoEngage() {
        this.autoEngage = !autoEngage;
        setChanged();
        if (level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
        }
    }

    // --- CIWS: auto-engage is its own switch; manual aim comes from UpdateCiwsManualControlPayload ---
    private final List<BlockPos> linkedCiws = new ArrayList<>();
    /**
     * Toggled by toggleCiwsAutoEngage and saved as "CiwsAutoEngage".
     */
    private boolean ciwsAutoEngage = false;
    /**
     * Written only by setCiwsManualControl. saveAdditional does not write these four fields, so
     * after a reload they are back to false and 0.
     */
    private boolean playerControllingCiws = false;
    private float manualYaw = 0, manualPitch = 0;
    private boolean manualFiring = false;
    /**
     * Last ammo count reported through setCiwsAmmoCount. Saved and synced as "CiwsAmmo".
     */
    private int ciwsAmmoCount = 0;

    /**
     * Called by a CIWS breech bound to this terminal, every contraption tick.
     */
    public void tickCiwsControl(BlockEntity ciws, Entity contraption, float initialMountYaw, float initialMountPitch) {
        // All CIWS control work happens in CbcCompatProxy. The terminal passes itself with the
        // breech, the contraption and the initial mount angles.
        CbcCompatProxy.tickCiwsControl(this, ciws, contraption, initialMountYaw, initialMountPitch);
    }

    public List<BlockPos> getLinkedCiws() { return linkedCiws; }
    public boolean isCiwsAutoEngage() { return ciwsAutoEngage; }
    public boolean isPlayerControllingCiws() { return playerControllingCiws; }
    public float getManualYaw() { return manualYaw; }
    public float getManualPitch() { return manualPitch; }
    public boolean isManualFiring() { return manualFiring; }
    public int getCiwsAmmoCount() { return ciwsAmmoCount; }

    public void toggleCiwsAutoEngage() {
        this.ciwsAutoEngage = !ciwsAutoEngage;
        setChanged();
        if (level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
        }
    }

    /**
     * Server-side only and never saved. Releasing control also stops firing.
     */
    public void setCiwsManualControl(float yaw, float pitch, boolean firing, boolean controlling) {
        this.manualYaw = yaw;
        this.manualPitch = pitch;
        this.manualFiring = controlling && firing;
        this.playerControllingCiws = controlling;
    }

    /**
     * Reported every control tick; clients are only updated when the count changes.
     */
    public void setCiwsAmmoCount(int count) {
        if (count == ciwsAmmoCount) return;
        this.ciwsAmmoCount = count;
        setChanged();
        if (level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
        }
    }

    /**
     * UUIDs returned by VlsHatchBlockEntity.launchAt. Auto-engage reads their targets to avoid
     * chasing one contact twice. Pruned every 100 ticks and saved as "ActiveMissiles".
     */
    private final List<java.util.UUID> activeMissiles = new ArrayList<>();

    public List<java.util.UUID> getActiveMissiles() {
        return activeMissiles;
    }

    /**
     * One pending launch. Once the hatch is opened, ticksUntilLaunch counts down from 20. Tasks
     * queued by auto-engage carry a null player, so they produce no chat messages.
     */
    private static class LaunchTask {
        final BlockPos vlsPos;
        final BlockPos targetPos;
        final java.util.UUID targetEntityUUID;
        final int iffCode;
        final net.minecraft.server.level.ServerPlayer player;
        int ticksUntilLaunch = 20;
        boolean hatchTriggered = false;

        LaunchTask(BlockPos vlsPos, BlockPos targetPos, java.util.UUID targetEntityUUID, int iffCode, net.minecraft.server.level.ServerPlayer player) {
            this.vlsPos = vlsPos;
            this.targetPos = targetPos;
            this.targetEntityUUID = targetEntityUUID;
            this.iffCode = iffCode;
            this.player = player;
        }
    }

    /**
     * First-in, first-out queue; serverTick touches only index 0 each tick. It lives in memory
     * only, because saveAdditional does not write it.
     */
    private final List<LaunchTask> launchQueue = new ArrayList<>();
    /**
     * Ticks to wait before the next head task may start. Set to 15 after each launch.
     */
    private int launchCooldown = 0;

    /**
     * Fires at the stored targetPos with no entity target, using every linked rack; the filtering
     * happens in launchSelected.
     */
    public void launchAll(net.minecraft.server.level.ServerPlayer player) {
        launchSelected(player, this.targetPos, null, this.linkedVls);
    }

    /**
     * Runs on the server only. It stores targetPos even if nothing gets queued. Each selected
     * position must be linked, resolve through SableHelper to a VlsHatchBlockEntity with a stored
     * item and a valid structure, and have no task in the queue. Example: of three selected racks,
     * one unlinked and one empty, one task is queued and the player sees "Queued 1".
     */
    public void launchSelected(net.minecraft.server.level.ServerPlayer player, BlockPos targetPos, java.util.UUID targetEntityUUID, List<BlockPos> selected) {
        if (level == null || level.isClientSide) return;
        
        this.targetPos = targetPos;
        setChanged();

        // The IFF code comes from the linked radar if there is one. Otherwise
        // VlsHatchBlock.findNearbyRadarIff supplies it.
        int iff = 0;
        RadarBlockEntity radar = getLinkedRadar();
        if (radar != null) {
            iff = radar.getIffCode();
        } else {
            iff = VlsHatchBlock.findNearbyRadarIff(level, getBlockPos());
        }

        int queuedCount = 0;
        for (BlockPos vlsPos : selected) {
            // Positions that are not linked are skipped without any message.
            if (!linkedVls.contains(vlsPos)) continue;
            
            var be = com.evnobex.createarms.util.SableHelper.findBlockEntity(level, vlsPos);
            if (be instanceof VlsHatchBlockEntity vls) {
                if (vls.getStoredItem().isEmpty() || !vls.isValidVlsStructure()) continue;

                // Prevent double-queuing the same rack
                boolean alreadyQueued = false;
                for (LaunchTask task : launchQueue) {
                    if (task.vlsPos.equals(vlsPos)) {
                        alreadyQueued = true;
                        break;
                    }
                }
                if (alreadyQueued) continue;

                launchQueue.add(new LaunchTask(vlsPos, targetPos, targetEntityUUID, iff, player));
                queuedCount++;
            }
        }

        // With a null player, neither the chat message nor the click sound is produced.
        if (player != null) {
            if (queuedCount > 0) {
                player.displayClientMessage(Component.literal("CIC: Queued " + queuedCount + " missiles for sequential launch."), true);
                level.playSound(null, getBlockPos(), ModSounds.CLICK.get(), net.minecraft.sounds.SoundSource.BLOCKS, 1.0f, 1.0f);
            } else {
                player.displayClientMessage(Component.literal("CIC: No missiles queued (check if cells are loaded)."), true);
            }
        }
    }

    /**
     * Runs only on the server. The order matters: a task queued by auto-engage can have its hatch
     * opened in the same tick, and the cooldown is decremented before the queue check.
     */
    public static void serverTick(Level level, BlockPos pos, BlockState state, CicTerminalBlockEntity blockEntity) {
        if (level.isClientSide) return;

        // Auto-Engage logic
        if (blockEntity.autoEngage && level.getGameTime() % 20 == 0) {
            RadarBlockEntity radar = blockEntity.getLinkedRadar();
            if (radar != null && level instanceof ServerLevel sl) {
                // Pre-fetch dynamically targeted UUIDs to avoid double-engaging the same target
                Set<UUID> alreadyTargeted = new HashSet<>();
                // Sub-levels are looked up in the terminal's own level.
                ServerLevel containerLevel = sl;

                if (containerLevel != null) {
                    // 1. UUIDs of all missiles that are currently actively in flight
                    for (UUID mUuid : blockEntity.activeMissiles) {
                        try {
                            ServerSubLevelContainer container = dev.ryanhcode.sable.api.sublevel.SubLevelContainer.getContainer(containerLevel);
                            if (container != null) {
                                for (SubLevel subLevel : container.getAllSubLevels()) {
                                    if (subLevel.getUniqueId().equals(mUuid) && subLevel instanceof ServerSubLevel ssl) {
                                        net.minecraft.core.BlockPos center = ssl.getPlot().getCenterBlock();
                                        net.minecraft.world.level.block.entity.BlockEntity be = ssl.getLevel().getBlockEntity(center);
                                        if (be instanceof AbstractShipMissileBlockEntity missileBe) {
                                            UUID tUuid = missileBe.getTargetUUID();
                                            if (tUuid != null) alreadyTargeted.add(tUuid);
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {}
                    }
                }

                // 2. UUIDs currently in the launch queue (preventing double-queuing before they spawn)
                for (LaunchTask task : blockEntity.launchQueue) {
                    if (task.targetEntityUUID != null) {
                        alreadyTargeted.add(task.targetEntityUUID);
                    }
                }

                // Contacts are handled in the order the radar returns them, and each engaged
                // contact uses up one ready rack.
                for (RadarBlockEntity.RadarContact contact : radar.getDetectedTargets()) {
                    if (alreadyTargeted.contains(contact.uuid())) continue;

                    // Range restriction: only contacts within 2000 blocks are engaged
                    if (contact.distance() > 2000.0) continue;
                    
                    boolean isHostileShipMissile = false;
                    
                                            // Finds the sub-level whose UUID equals the contact's.
                                            // A contact with no matching ServerSubLevel stays
                                            // non-hostile and is never engaged.
                                            ServerSubLevel targetSl = null;
                        if (containerLevel != null) {
                            try {
                                ServerSubLevelContainer container = dev.ryanhcode.sable.api.sublevel.SubLevelContainer.getContainer(containerLevel);
                                if (container != null) {
                                    for (SubLevel subLevel : container.getAllSubLevels()) {
                                        if (subLevel.getUniqueId().equals(contact.uuid()) && subLevel instanceof ServerSubLevel ssl) {
                                            targetSl = ssl;
                                            break;
                                        }
                                    }
                                }
                            } catch (Exception e) {}
                        }

                        if (targetSl != null) {
                            try {
                                net.minecraft.core.BlockPos center = targetSl.getPlot().getCenterBlock();
                                net.minecraft.world.level.block.entity.BlockEntity targetBe = targetSl.getLevel().getBlockEntity(center);
                                if (targetBe instanceof AbstractShipMissileBlockEntity targetMissileBe) {
                                    // Patriots are never engaged as targets
                                    if (targetMissileBe instanceof PatriotBlockEntity) {
                                        isHostileShipMissile = false;
                                    } else {
                                        int targetIff = targetMissileBe.getIffCode();
                                        int myIff = radar.getIffCode();

                                        // Friendly only if the codes match and the code is not 0
                                        boolean isFriendly = (targetIff != 0 && targetIff == myIff);

                                        // Example: target IFF 0 and own IFF 0 counts as not
                                        // friendly, so it is engaged; 5 against 5 is friendly and
                                        // skipped; 5 against 7 is engaged.
                                        if (!isFriendly) {
                                            isHostileShipMissile = true;
                                        }
                                    }
                                }
                            } catch (Exception e) {}
                        }

                    if (isHostileShipMissile) {
                        // Find a ready Patriot VLS (pre-filtering so we never open a hatch without a valid launch)
                        BlockPos readyVls = null;
                        // Picks the first linked rack, in list order, that resolves, holds an
                        // item, has a valid structure, holds an item whose registry path is
                        // "patriot" (any namespace) and has no queued task. This check runs before
                        // queuing, so no hatch is opened unless a launch is possible.
                        for (BlockPos vlsPos : blockEntity.linkedVls) {
                            var be = com.evnobex.createarms.util.SableHelper.findBlockEntity(level, vlsPos);
                            if (be instanceof VlsHatchBlockEntity vls) {
                                if (vls.getStoredItem().isEmpty() || !vls.isValidVlsStructure()) continue;
                                String storedName = net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(vls.getStoredItem().getItem()).getPath();
                                if (!storedName.equals("patriot")) continue;
                                boolean alreadyQueued = false;
                                for (LaunchTask task : blockEntity.launchQueue) {
                                    if (task.vlsPos.equals(vlsPos)) { alreadyQueued = true; break; }
                                }
                                if (!alreadyQueued) { readyVls = vlsPos; break; }
                            }
                        }
                        if (readyVls != null) {
                            // Queue a missile for this specific contact
                            BlockPos targetPos = BlockPos.containing(contact.position());
                            blockEntity.launchQueue.add(new LaunchTask(readyVls, targetPos, contact.uuid(), radar.getIffCode(), null));
                            // Marks the contact as taken for the rest of this pass. The new task
                            // also makes its rack count as queued, so the next hostile contact
                            // gets the next rack.
                            alreadyTargeted.add(contact.uuid());
                            blockEntity.setChanged();
                            level.sendBlockUpdated(pos, state, state, 3);
                        }
                    }
                }
            }
        }

        // Example: a launch sets 15; the next tick makes it 14, and the head task is touched again
        // on the 15th tick after the launch.
        if (blockEntity.launchCooldown > 0) {
            blockEntity.launchCooldown--;
        }

        if (!blockEntity.launchQueue.isEmpty() && blockEntity.launchCooldown <= 0) {
            LaunchTask task = blockEntity.launchQueue.get(0);
            var be = com.evnobex.createarms.util.SableHelper.findBlockEntity(level, task.vlsPos);
            if (be instanceof VlsHatchBlockEntity vls) {
                // The first time a task is touched, the hatch opens and the countdown resets to
                // 20. Each later tick decrements it, so the launch happens 20 ticks after the
                // hatch opened.
                if (!task.hatchTriggered) {
                    vls.triggerHatchOpen();
                    task.hatchTriggered = true;
                    task.ticksUntilLaunch = 20;
                } else {
                    task.ticksUntilLaunch--;
                    if (task.ticksUntilLaunch <= 0) {
                        // launchAt may return null. The task is still removed and the cooldown
                        // still applies, but no UUID is tracked and no message is sent.
                        java.util.UUID mUuid = vls.launchAt(task.targetPos, task.targetEntityUUID, task.iffCode, task.player);
                        if (mUuid != null) {
                            // Prevents duplicate UUIDs in activeMissiles.
                            if (!blockEntity.activeMissiles.contains(mUuid)) {
                                blockEntity.activeMissiles.add(mUuid);
                            }
                            if (task.player != null) {
                                task.player.displayClientMessage(Component.literal("CIC: Launched missile from VLS at " + task.vlsPos.toShortString()), true);
                            }
                        }
                        blockEntity.launchQueue.remove(0);
                        blockEntity.launchCooldown = 15; // 0.75 sec delay between launches
                        blockEntity.setChanged();
                        level.sendBlockUpdated(pos, state, state, 3);
                    }
                }
            } else {
                // A rack that no longer resolves, whether unloaded or gone, has its task dropped
                // without a cooldown, so the next task starts on the following tick.
                blockEntity.launchQueue.remove(0);
            }
        }

        // Keeps a missile UUID only if it is a sub-level of this level near the terminal or a
        // GuidedMissileEntity in this level.
        if (level.getGameTime() % 100 == 0 && !blockEntity.activeMissiles.isEmpty() && level instanceof ServerLevel sl) {
            List<java.util.UUID> stillAlive = new ArrayList<>();
            try {
                // The box is the terminal's block grown by 3000 in every direction, so it spans
                // 6001 blocks per axis.
                net.minecraft.world.phys.AABB searchBox = new net.minecraft.world.phys.AABB(pos).inflate(3000.0);
                dev.ryanhcode.sable.companion.math.BoundingBox3d sbox = new dev.ryanhcode.sable.companion.math.BoundingBox3d(searchBox);
                java.util.Set<java.util.UUID> presentUuids = new java.util.HashSet<>();
                for (dev.ryanhcode.sable.companion.SubLevelAccess subLevel : SableCompanion.INSTANCE.getAllIntersecting(sl, sbox)) {
                    presentUuids.add(subLevel.getUniqueId());
                }

                // The list is rewritten and synced only when at least one UUID was dropped. Any
                // exception leaves the list untouched until the next 100-tick check.
                boolean changed = false;
                for (java.util.UUID uuid : blockEntity.activeMissiles) {
                    if (presentUuids.contains(uuid)) {
                        stillAlive.add(uuid);
                    } else {
                        net.minecraft.world.entity.Entity entity = sl.getEntity(uuid);
                        if (entity instanceof com.evnobex.createarms.entity.GuidedMissileEntity) {
                            stillAlive.add(uuid);
                        } else {
                            changed = true;
                        }
                    }
                }

                if (changed) {
                    blockEntity.activeMissiles.clear();
                    blockEntity.activeMissiles.addAll(stillAlive);
                    blockEntity.setChanged();
                    level.sendBlockUpdated(pos, state, state, 3);
                }
            } catch (Exception ignored) {}
        }
    }

    /**
     * The radar is stored as three separate ints, and only when it is set. Each linked VLS is
     * wrapped in a compound under "Pos". getUpdateTag also uses this method, so the synced data is
     * the same as the saved data.
     */
    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put("TargetPos", net.minecraft.nbt.NbtUtils.writeBlockPos(targetPos));
        tag.putBoolean("AutoEngage", autoEngage);
        tag.putBoolean("CiwsAutoEngage", ciwsAutoEngage);
        tag.putInt("CiwsAmmo", ciwsAmmoCount);
        if (radarPos != null && !radarPos.equals(BlockPos.ZERO)) {
            tag.putInt("RadarX", radarPos.getX());
            tag.putInt("RadarY", radarPos.getY());
            tag.putInt("RadarZ", radarPos.getZ());
        }
        net.minecraft.nbt.ListTag vlsList = new net.minecraft.nbt.ListTag();
        for (BlockPos pos : linkedVls) {
            CompoundTag wrapper = new CompoundTag();
            wrapper.put("Pos", net.minecraft.nbt.NbtUtils.writeBlockPos(pos));
            vlsList.add(wrapper);
        }
        tag.put("LinkedVls", vlsList);

        
        net.minecraft.nbt.ListTag missileList = new net.minecraft.nbt.ListTag();
        for (java.util.UUID uuid : activeMissiles) {
            CompoundTag mTag = new CompoundTag();
            mTag.putUUID("UUID", uuid);
            missileList.add(mTag);
        }
        tag.put("ActiveMissiles", missileList);
    }

    @Override
    public void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        if (tag.contains("TargetPos")) {
            // An unreadable position falls back to BlockPos.ZERO.
            this.targetPos = net.minecraft.nbt.NbtUtils.readBlockPos(tag, "TargetPos").orElse(BlockPos.ZERO);
        }
        this.autoEngage = tag.getBoolean("AutoEngage");
        this.ciwsAutoEngage = tag.getBoolean("CiwsAutoEngage");
        this.ciwsAmmoCount = tag.getInt("CiwsAmmo");
        if (tag.contains("RadarX")) {
            this.radarPos = new BlockPos(tag.getInt("RadarX"), tag.getInt("RadarY"), tag.getInt("RadarZ"));
        } else {
            this.radarPos = BlockPos.ZERO;
        }
        // Both lists are cleared first, so loading a sync packet replaces their contents instead
        // of appending to them. NBT type 9 is a list and type 10 is a compound.
        linkedVls.clear();
        if (tag.contains("LinkedVls", 9)) {
            net.minecraft.nbt.ListTag vlsList = tag.getList("LinkedVls", 10);
            for (int i = 0; i < vlsList.size(); i++) {
                net.minecraft.nbt.NbtUtils.readBlockPos(vlsList.getCompound(i), "Pos").ifPresent(linkedVls::add);
            }
        }

        activeMissiles.clear();
        if (tag.contains("ActiveMissiles", 9)) {
            net.minecraft.nbt.ListTag missileList = tag.getList("ActiveMissiles", 10);
            for (int i = 0; i < missileList.size(); i++) {
                activeMissiles.add(missileList.getCompound(i).getUUID("UUID"));
            }
        }
    }

    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    /**
     * Sends the full saved state. Because of this, every sendBlockUpdated in this class carries
     * all of these fields.
     */
    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public void onDataPacket(net.minecraft.network.Connection connection, ClientboundBlockEntityDataPacket packet, HolderLookup.Provider registries) {
        CompoundTag tag = packet.getTag();
        // A packet with no tag leaves the client-side state as it is.
        if (tag != null) {
            loadAdditional(tag, registries);
        }
    }
}
