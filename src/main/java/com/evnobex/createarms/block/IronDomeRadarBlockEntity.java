/*
 * Server-side air defence that stores ammunition and engagement settings, scans a box around the
 * block at a fixed interval, and launches an IronDomeMissileEntity at the first eligible threat.
 * serverTick counts down the launch cooldown and every tenth tick calls scanForThreats, which
 * first searches entities (listed missile types and, optionally, players) and, only if none
 * qualify, searches intersecting sub-levels while sparing friendly ones by IFF code and proximity.
 * fireInterceptor spawns the interceptor, records the target, spends one round and starts the
 * cooldown. Each setter marks the entity dirty and, when in a level, pushes a block update whose
 * tag carries the saved fields.
 */
package com.evnobex.createarms.block;

import com.evnobex.createarms.register.ModBlocks;
import com.evnobex.createarms.register.ModEntities;
import com.evnobex.createarms.register.ModSounds;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class IronDomeRadarBlockEntity extends BlockEntity {

    /**
     * Ticks left before another launch is allowed; set to 15 on each launch and reduced by one
     * every server tick.
     */
    private int cooldown = 0;
    private int scanTimer = 0;
    /**
     * Identification code shared with friendly missiles and radars; 0 means no code, which
     * disables every IFF exemption in scanForThreats.
     */
    private int iffCode = 0;
    /**
     * Interceptors loaded; the block's click handler caps loading at 20, and a scan only runs
     * while this is above zero.
     */
    private int ammoCount = 0;

    private boolean autoEngage = true;
    private int scanRadius = 300;
    private boolean targetMissiles = true;
    private boolean targetPlayers = false;
    private boolean targetShips = true;

    /**
     * UUIDs of entities and sub-levels already fired at, oldest first, kept to the 20 most recent;
     * a listed target is passed over by later scans.
     */
    private final List<UUID> engagedTargets = new ArrayList<>();

    public IronDomeRadarBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlocks.IRON_DOME_RADAR_BE.get(), pos, state);
    }

    public int getIffCode() {
        return iffCode;
    }

    /**
     * Each setter stores the value as given, marks the entity for saving and sends a block update
     * with flag 3 so clients receive the new update tag; with no level attached the update is
     * skipped.
     */
    public void setIffCode(int iffCode) {
        this.iffCode = iffCode;
        this.setChanged();
        if (this.level != null) {
            this.level.sendBlockUpdated(this.worldPosition, this.getBlockState(), this.getBlockState(), 3);
        }
    }

    public int getAmmoCount() {
        return ammoCount;
    }

    public void setAmmoCount(int ammoCount) {
        this.ammoCount = ammoCount;
        this.setChanged();
        if (this.level != null) {
            this.level.sendBlockUpdated(this.worldPosition, this.getBlockState(), this.getBlockState(), 3);
        }
    }

    public boolean isAutoEngage() {
        return autoEngage;
    }

    public void setAutoEngage(boolean autoEngage) {
        this.autoEngage = autoEngage;
        this.setChanged();
        if (this.level != null) {
            this.level.sendBlockUpdated(this.worldPosition, this.getBlockState(), this.getBlockState(), 3);
        }
    }

    public int getScanRadius() {
        return scanRadius;
    }

    public void setScanRadius(int scanRadius) {
        this.scanRadius = scanRadius;
        this.setChanged();
        if (this.level != null) {
            this.level.sendBlockUpdated(this.worldPosition, this.getBlockState(), this.getBlockState(), 3);
        }
    }

    public boolean isTargetMissiles() {
        return targetMissiles;
    }

    public void setTargetMissiles(boolean targetMissiles) {
        this.targetMissiles = targetMissiles;
        this.setChanged();
        if (this.level != null) {
            this.level.sendBlockUpdated(this.worldPosition, this.getBlockState(), this.getBlockState(), 3);
        }
    }

    public boolean isTargetPlayers() {
        return targetPlayers;
    }

    public void setTargetPlayers(boolean targetPlayers) {
        this.targetPlayers = targetPlayers;
        this.setChanged();
        if (this.level != null) {
            this.level.sendBlockUpdated(this.worldPosition, this.getBlockState(), this.getBlockState(), 3);
        }
    }

    public boolean isTargetShips() {
        return targetShips;
    }

    public void setTargetShips(boolean targetShips) {
        this.targetShips = targetShips;
        this.setChanged();
        if (this.level != null) {
            this.level.sendBlockUpdated(this.worldPosition, this.getBlockState(), this.getBlockState(), 3);
        }
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state,
                                  IronDomeRadarBlockEntity blockEntity) {
        if (level.isClientSide) return;

        // The cooldown runs down on every tick, not only on scan ticks: after a launch sets it to
        // 15, the scan 10 ticks later still sees 5 and skips, and the scan 20 ticks later sees 0,
        // so launches are at least 20 ticks apart.
        if (blockEntity.cooldown > 0) {
            blockEntity.cooldown--;
        }

        blockEntity.scanTimer++;
        if (blockEntity.scanTimer < 10) return; // Scan every 0.5 seconds
        blockEntity.scanTimer = 0;

        blockEntity.scanForThreats((ServerLevel) level, pos);
    }

    private void scanForThreats(ServerLevel serverLevel, BlockPos pos) {
        // A scan does nothing while engagement is off, a launch is cooling down or the magazine is
        // empty.
        if (!autoEngage || cooldown > 0 || ammoCount <= 0) return;

        // The box and launch point are built from the block center after the projection helper,
        // not from the raw block position; with scanRadius 300 and a projected y of 64 the box
        // spans 600 blocks on each horizontal axis and y from -36 to 364.
        Vec3 worldPos = com.evnobex.createarms.util.SableHelper.projectToWorld(level, Vec3.atCenterOf(pos));
        
        // Use scanRadius for horizontal, and 100 blocks below / 300 blocks above vertically
        AABB scanBox = new AABB(
                worldPos.x - scanRadius, worldPos.y - 100, worldPos.z - scanRadius,
                worldPos.x + scanRadius, worldPos.y + 300, worldPos.z + scanRadius
        );

        UUID threatUUID = null;
        Vec3 threatPos = null;

        // 1. Scan for missiles and players
        for (Entity e : serverLevel.getEntitiesOfClass(Entity.class, scanBox)) {
            // An entity whose IFF code equals a nonzero radar code is skipped, so with code 0 no
            // entity is exempt.
            if (!e.isAlive()) continue;

            // IFF Check (only if we have an IFF code set)
            if (iffCode != 0 && getEntityIffCode(e) == iffCode) continue;

            // Determine what to target based on settings
            boolean isValidThreat = false;

            // For one entity the missile check comes before the player check, but across entities
            // the first that qualifies under either enabled setting is chosen, not the nearest; a
            // UUID already engaged is passed over so the next candidate can be taken.
            if (targetMissiles && isHostileMissile(e)) {
                isValidThreat = true;
            } else if (targetPlayers && e instanceof Player) {
                isValidThreat = true;
            }

            if (isValidThreat && !engagedTargets.contains(e.getUUID())) {
                threatUUID = e.getUUID();
                threatPos = e.position();
                break;
            }
        }

        // 2. Scan for Sable ships if no missiles found and targetShips is enabled
        if (threatUUID == null && targetShips) {
            // Any exception in the sub-level search is swallowed and abandons that search for this
            // scan.
            try {
                class ShipData {
                    dev.ryanhcode.sable.companion.SubLevelAccess sl;
                    Vec3 pos;
                    boolean friendly;
                    boolean isShipMissile;
                    ShipData(dev.ryanhcode.sable.companion.SubLevelAccess sl, Vec3 pos, boolean friendly, boolean isShipMissile) {
                        this.sl = sl; this.pos = pos; this.friendly = friendly; this.isShipMissile = isShipMissile;
                    }
                }
                List<ShipData> allShips = new ArrayList<>();

                dev.ryanhcode.sable.companion.SubLevelAccess mySubLevel = null;
                // If looking up the radar's own sub-level fails, it stays null and the radar's own
                // sub-level is not excluded below.
                try {
                    mySubLevel = dev.ryanhcode.sable.companion.SableCompanion.INSTANCE.getContaining(this);
                } catch (Exception ignored) {
                }

                final dev.ryanhcode.sable.companion.SubLevelAccess finalMySubLevel = mySubLevel;
                Iterable<? extends dev.ryanhcode.sable.companion.SubLevelAccess> ships = dev.ryanhcode.sable.companion.SableCompanion.INSTANCE.getAllIntersecting(
                        serverLevel,
                        new dev.ryanhcode.sable.companion.math.BoundingBox3d(scanBox)
                );

                for (dev.ryanhcode.sable.companion.SubLevelAccess sl : ships) {
                    // Skips the sub-level that contains this radar and any sub-level already fired
                    // at.
                    if (finalMySubLevel != null && finalMySubLevel.getUniqueId().equals(sl.getUniqueId())) continue;
                    if (engagedTargets.contains(sl.getUniqueId())) continue;

                    Vec3 slPos = com.evnobex.createarms.util.SableHelper.getProjectedCenter(sl);
                    if (slPos == null) continue;

                    // Only server sub-levels with a projected center are recorded; the block
                    // entity at the center block of the sub-level's plot then decides
                    // friendliness.
                    if (sl instanceof dev.ryanhcode.sable.sublevel.ServerSubLevel ssl) {
                        BlockPos center = ssl.getPlot().getCenterBlock();
                        BlockEntity be = ssl.getLevel().getBlockEntity(center);
                        
                        boolean isFriendlyShip = false;
                        boolean isShipMissile = false;
                        
                        // A ship whose center block is a ship missile counts as friendly only when
                        // its IFF code equals the radar's nonzero code.
                        if (be instanceof AbstractShipMissileBlockEntity shipMissile) {
                            // Check if it's a missile from the same IFF code (Friendly)
                            if (iffCode != 0 && shipMissile.getIffCode() == iffCode) {
                                isFriendlyShip = true;
                            }
                            isShipMissile = true;
                        } else {
                            // Check for radar with same IFF code (Friendly)
                            // in the 3x3 chunks around the ship's center
                            int cx = center.getX() >> 4;
                            // Block to chunk coordinates by shifting right 4: x 37 gives chunk 2
                            // and x -5 gives chunk -1; the loops then check that chunk and its
                            // eight neighbours, skipping ones not loaded.
                            int cz = center.getZ() >> 4;
                            for (int dx = -1; dx <= 1; dx++) {
                                for (int dz = -1; dz <= 1; dz++) {
                                    net.minecraft.world.level.chunk.LevelChunk chunk = ssl.getLevel().getChunkSource().getChunkNow(cx + dx, cz + dz);
                                    if (chunk != null) {
                                        for (BlockEntity testBe : chunk.getBlockEntities().values()) {
                                            if (testBe instanceof com.evnobex.createarms.block.RadarBlockEntity targetRadar) {
                                                // A radar block entity with the same nonzero code
                                                // marks the ship friendly; the breaks below end the
                                                // 3x3 search at the first match.
                                                if (targetRadar.getIffCode() != 0 && targetRadar.getIffCode() == iffCode) {
                                                    isFriendlyShip = true;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    if (isFriendlyShip) break;
                                }
                                if (isFriendlyShip) break;
                            }
                        }
                        allShips.add(new ShipData(sl, slPos, isFriendlyShip, isShipMissile));
                    }
                }

                // With an IFF code set, ships within 50 blocks of this radar
                // or of a friendly ship are not engaged
                for (ShipData sd : allShips) {
                    // Proximity protection applies only with a nonzero code; 2500 is 50 squared,
                    // so a ship whose center is within 50 blocks of this radar's projected
                    // position, or of a ship already marked friendly, becomes friendly too.
                    if (sd.friendly) continue;
                    if (iffCode == 0) continue;

                    // Check distance to this radar
                    if (sd.pos.distanceToSqr(worldPos) <= 2500) { // 50 blocks
                        sd.friendly = true;
                        continue;
                    }
                    
                    // Check distance to other friendly entities (ships or missiles)
                    for (ShipData other : allShips) {
                        // Ships are processed in list order, so one marked friendly by proximity
                        // earlier in this pass can in turn protect a later ship, but not an
                        // earlier one.
                        if (!other.friendly) continue;
                        if (sd.pos.distanceToSqr(other.pos) <= 2500) {
                            sd.friendly = true;
                            break;
                        }
                    }
                }

                // Pick the first enemy among those not protected
                for (ShipData sd : allShips) {
                    if (sd.friendly) continue;
                    threatUUID = sd.sl.getUniqueId();
                    threatPos = sd.pos;
                    break;
                }
            } catch (Exception ignored) {
            }
        }

        if (threatUUID != null && threatPos != null) {
            fireInterceptor(serverLevel, worldPos, threatUUID, threatPos);
        }
    }

    private boolean isHostileMissile(Entity e) {
        return e instanceof com.evnobex.createarms.entity.JdamEntity ||
               e instanceof com.evnobex.createarms.entity.MaverickEntity ||
               e instanceof com.evnobex.createarms.entity.AmraamEntity ||
               e instanceof com.evnobex.createarms.entity.Aim9Entity ||
               e instanceof com.evnobex.createarms.entity.LrasmEntity ||
               e instanceof com.evnobex.createarms.entity.Agm114KEntity ||
               e instanceof com.evnobex.createarms.entity.Agm114LEntity ||
               e instanceof com.evnobex.createarms.entity.R73Entity ||
               e instanceof com.evnobex.createarms.entity.R77mEntity;
    }

    private int getEntityIffCode(Entity e) {
        if (e instanceof com.evnobex.createarms.entity.GuidedMissileEntity gm) return gm.getIffCode();
        return 0;
    }

    private void fireInterceptor(ServerLevel serverLevel, Vec3 worldPos, UUID targetUUID, Vec3 targetPos) {
        // Spawn the interceptor in the radar's own level
        com.evnobex.createarms.entity.IronDomeMissileEntity interceptor = new com.evnobex.createarms.entity.IronDomeMissileEntity(ModEntities.IRON_DOME_MISSILE.get(), serverLevel);
        // The interceptor appears 2 blocks above the projected block center with an upward
        // velocity of 1.5 blocks per tick, and is given the target's UUID plus its position at
        // scan time.
        interceptor.setPos(worldPos.x, worldPos.y + 2, worldPos.z);
        interceptor.setDeltaMovement(new Vec3(0, 1.5, 0)); // Initial upward boost
        interceptor.setTarget(targetUUID, targetPos);
        serverLevel.addFreshEntity(interceptor);
        
        // Once the list exceeds 20 entries, the oldest is dropped, so the 21st engagement frees
        // the first target to be fired at again.
        engagedTargets.add(targetUUID);
        if (engagedTargets.size() > 20) engagedTargets.remove(0);
        
        // Goes through the setter so the lower ammo count is saved and synced to clients before
        // the 15-tick cooldown starts.
        setAmmoCount(ammoCount - 1);
        cooldown = 15;
        
        level.playSound(null, worldPosition, ModSounds.MISSILE_LAUNCH.get(), SoundSource.BLOCKS, 0.2F, 1.5F);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // Writes ammo, IFF code, cooldown and all settings; the scan timer and engaged-target list
        // are not written.
        tag.putInt("Cooldown", cooldown);
        tag.putInt("IffCode", iffCode);
        tag.putInt("AmmoCount", ammoCount);
        tag.putBoolean("AutoEngage", autoEngage);
        tag.putInt("ScanRadius", scanRadius);
        tag.putBoolean("TargetMissiles", targetMissiles);
        tag.putBoolean("TargetPlayers", targetPlayers);
        tag.putBoolean("TargetShips", targetShips);
    }

    @Override
    public void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Absent counters keep their current values, while absent settings fall back to the same
        // defaults as the field initializers.
        if (tag.contains("Cooldown")) cooldown = tag.getInt("Cooldown");
        if (tag.contains("IffCode")) iffCode = tag.getInt("IffCode");
        if (tag.contains("AmmoCount")) ammoCount = tag.getInt("AmmoCount");

        if (tag.contains("AutoEngage")) autoEngage = tag.getBoolean("AutoEngage");
        else autoEngage = true;

        if (tag.contains("ScanRadius")) scanRadius = tag.getInt("ScanRadius");
        else scanRadius = 300;

        if (tag.contains("TargetMissiles")) targetMissiles = tag.getBoolean("TargetMissiles");
        else targetMissiles = true;

        if (tag.contains("TargetPlayers")) targetPlayers = tag.getBoolean("TargetPlayers");
        else targetPlayers = false;

        if (tag.contains("TargetShips")) targetShips = tag.getBoolean("TargetShips");
        else targetShips = true;
    }

    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        // The packet carries getUpdateTag, which reuses saveAdditional so clients receive every
        // saved field.
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        saveAdditional(tag, registries);
        return tag;
    }
}
