/*
 * Runs a block-mounted turret on the server: while its firing flag is set, each tick looks for a
 * fire-control controller within 16 blocks that is linked to this turret or to a camera near it,
 * and then spawns an explosive bullet every third tick. Ammo comes from the internal counter
 * first, then from the controller's linked racks, then from any rack within 16 blocks holding an
 * item whose registry path is "chin_gun_ammo". Yaw and pitch set the shot direction. When a camera
 * is found, the shot is bent toward the camera's line of sight, and any detected vehicle velocity
 * is added to it. Setters and saving keep the same four fields in NBT and in the client update
 * tag.
 */
package com.evnobex.createarms.block;

import com.evnobex.createarms.entity.BulletEntity;
import com.evnobex.createarms.register.ModBlocks;
import com.evnobex.createarms.register.ModEntities;

import dev.ryanhcode.sable.companion.SableCompanion;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoBlockEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

public class ChinGunBlockEntity extends BlockEntity implements GeoBlockEntity {

    /* ================= ANIMATION ================= */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    /**
     * No controllers are registered, so GeckoLib plays nothing driven from here; the cache exists
     * only to satisfy GeoBlockEntity.
     */
    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }

    /**
     * Yaw is in degrees with Minecraft's convention (180 faces north, -Z); the constructor
     * replaces the default with the block's FACING rotation. Pitch is positive downward, as traced
     * in fire.
     */
    private float yaw = 180.0f;   // Default North
    private float pitch = 0.0f;   // Default Flat Forward
    private boolean firing = false;

    /**
     * Ticks left before the next shot. Each shot sets it to 3 and tick decrements it first, so a
     * shot at tick T is followed by one at T+3, giving about 6.7 shots per second.
     */
    private int cooldown = 0;
    /**
     * Rounds held inside the turret. setAmmo stores the value as given; MAX_AMMO is only reported
     * through getMaxAmmo here.
     */
    private int ammo = 0;
    private static final int MAX_AMMO = 1000;

    public int getAmmo() { return ammo; }
    /**
     * Each setter marks the chunk dirty and, on the server, calls sendBlockUpdated with flag 3 so
     * the update packet built from getUpdateTag reaches clients; on the client only the local
     * field changes.
     */
    public void setAmmo(int ammo) {
        this.ammo = ammo;
        setChanged();
        if (level != null && !level.isClientSide) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
        }
    }
    public int getMaxAmmo() { return MAX_AMMO; }

    /**
     * The block entity type must already be registered when this runs, since the supplier is
     * resolved here.
     */
    public ChinGunBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlocks.CHIN_GUN_BE.get(), pos, state);
        if (state.hasProperty(ChinGunBlock.FACING)) {
            // Direction.toYRot maps SOUTH to 0, WEST to 90, NORTH to 180 and EAST to 270, matching
            // the yaw convention used in fire.
            yaw = state.getValue(ChinGunBlock.FACING).toYRot();
        }
    }

    /* ===================== GETTERS / SETTERS ===================== */

    public float getYaw() { return yaw; }
    public void setYaw(float yaw) {
        this.yaw = yaw;
        setChanged();
        if (level != null && !level.isClientSide) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
        }
    }

    public float getPitch() { return pitch; }
    public void setPitch(float pitch) {
        this.pitch = pitch;
        setChanged();
        if (level != null && !level.isClientSide) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
        }
    }

    public boolean isFiring() { return firing; }
    public void setFiring(boolean firing) {
        this.firing = firing;
        setChanged();
        if (level != null && !level.isClientSide) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
        }
    }

    /* ===================== TICK ===================== */

    public void tick(Level level, BlockPos pos, BlockState state) {
        // Firing, ammo use and cooldown are all server-only; clients just receive the synced
        // fields.
        if (level.isClientSide) return;

        // The cooldown keeps counting down while not firing, so releasing and re-pressing fire
        // cannot beat the 3-tick spacing.
        if (cooldown > 0) cooldown--;

        if (!firing || cooldown > 0) return;

        // 1. Check if the chin gun is linked to an MFD Controller
        MFDControllerBlockEntity mfd = findMFDController();

        // If NOT linked to an MFD, this turret is inactive
        if (mfd == null) {
            // Unlinked turrets click dry once per second (every 20 game ticks) instead of every
            // tick while fire is held.
            if (level.getGameTime() % 20 == 0) {
                level.playSound(null, pos, SoundEvents.DISPENSER_FAIL, SoundSource.BLOCKS, 1.0f, 1.5f);
            }
            return;
        }

        // 2. Validate Camera Linking (Relaxed)
        BlockPos cameraPos = mfd.getChinGunPos();
        // BlockPos.ZERO is treated the same as null, meaning the controller has no target set.
        if (cameraPos == null || cameraPos.equals(BlockPos.ZERO)) {
            if (level.getGameTime() % 20 == 0) {
                level.playSound(null, pos, SoundEvents.DISPENSER_FAIL, SoundSource.BLOCKS, 1.0f, 1.5f);
            }
            return;
        }

        // Verify Camera exists (Relaxed for Vehicles)
        BlockEntity camBe = level.getBlockEntity(cameraPos);
        if (!(camBe instanceof ChinGunCameraBlockEntity)) {
            // When the controller's link points at this turret itself, the first camera in the
            // 8-block cube around it is picked up, in the same scan order fire uses to place its
            // aim point.
            if (cameraPos.equals(worldPosition)) {
                // Use the first camera found within 8 blocks
                camBe = null;
                for (BlockPos p : BlockPos.betweenClosed(worldPosition.offset(-8, -8, -8), worldPosition.offset(8, 8, 8))) {
                    BlockEntity nearby = level.getBlockEntity(p);
                    if (nearby instanceof ChinGunCameraBlockEntity) {
                        camBe = nearby;
                        break;
                    }
                }
            }
        }

        // 3. Try to find Ammo
        // Priority: Internal ammo first, then racks
        if (ammo > 0) {
            // Passing a null rack makes fire decrement the internal counter instead of a rack
            // stack.
            fire(level, pos, null, mfd); // Fire using internal ammo
            cooldown = 3;
        } else {
            // No internal ammo - try the MFD's linked racks
            MunitionRackBlockEntity rack = findRackWithAmmo(mfd);
            // Linked racks are tried first because they need no area scan; the 33x33x33 scan is
            // the fallback.
            if (rack == null) {
                // Fallback: search nearby racks (within 16 blocks) with chin gun ammo
                rack = findNearbyRackWithAmmo();
            }

            if (rack != null) {
                fire(level, pos, rack, mfd); // Fire and consume from rack
                cooldown = 3;
            } else {
                // No ammo (Neither Internal nor Rack)
                // Play Dry Fire Sound
                if (level.getGameTime() % 10 == 0) { // Every 0.5s
                    // A faster dry click, every 10 ticks, than the unlinked case, so an empty gun
                    // sounds different from an unlinked one.
                    level.playSound(null, pos, SoundEvents.DISPENSER_FAIL, SoundSource.BLOCKS, 1.0f, 1.5f);
                }
            }
        }
    }

    /**
     * Find the MFD Controller that has THIS chin gun (or a camera near it) linked to it.
     */
    private MFDControllerBlockEntity findMFDController() {
        // Scan for MFD controllers within 16 blocks
        for (BlockPos p : BlockPos.betweenClosed(worldPosition.offset(-16, -16, -16), worldPosition.offset(16, 16, 16))) {
            // Scans up to 33^3 = 35,937 positions and returns the first matching controller in
            // iteration order, so with several linked controllers the choice depends on position,
            // not on closeness.
            BlockEntity be = level.getBlockEntity(p);
            if (be instanceof MFDControllerBlockEntity mfd) {
                // Check if this MFD is linked to THIS chin gun (or its associated camera)
                BlockPos targetPos = mfd.getChinGunPos();
                if (targetPos != null && !targetPos.equals(BlockPos.ZERO)) {
                    if (targetPos.equals(worldPosition)) return mfd;
                    // Also accept a linked camera within 8 blocks (Relaxed check)
                    var targetBe = level.getBlockEntity(targetPos);
                    // distSqr of 64 or less means within 8 blocks straight-line; a camera at
                    // offset (4,4,4) gives 48 and is accepted, one at (6,6,0) gives 72 and is
                    // rejected.
                    if (targetBe instanceof ChinGunCameraBlockEntity && targetPos.distSqr(worldPosition) <= 64) {
                         return mfd;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Find a MunitionRack within 16 blocks that contains chin gun ammo.
     */
    private MunitionRackBlockEntity findNearbyRackWithAmmo() {
        for (BlockPos p : BlockPos.betweenClosed(worldPosition.offset(-16, -16, -16), worldPosition.offset(16, 16, 16))) {
            BlockEntity be = level.getBlockEntity(p);
            if (be instanceof MunitionRackBlockEntity rack) {
                ItemStack stored = rack.getStoredItem();
                if (!stored.isEmpty()) {
                    // Only the registry path is compared, so an item with path "chin_gun_ammo"
                    // under any namespace counts as ammo.
                    String itemName = BuiltInRegistries.ITEM.getKey(stored.getItem()).getPath();
                    if (itemName.equals("chin_gun_ammo")) {
                        return rack;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Find a LINKED MunitionRack that contains chin gun ammo.
     */
    private MunitionRackBlockEntity findRackWithAmmo(MFDControllerBlockEntity mfd) {
        // Use the MFD's linked racks directly instead of a 3D world scan
        for (BlockPos p : mfd.getLinkedRacks()) {
            // Positions are visited in the order the controller returns them; the first rack
            // holding matching ammo wins, and non-rack positions are skipped.
            BlockEntity be = level.getBlockEntity(p);
            if (be instanceof MunitionRackBlockEntity rack) {
                ItemStack stored = rack.getStoredItem();
                if (!stored.isEmpty()) {
                    String itemName = BuiltInRegistries.ITEM.getKey(stored.getItem()).getPath();
                    if (itemName.equals("chin_gun_ammo")) {
                        return rack;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Get the velocity of the vehicle/contraption this block is on.
     * Returns Vec3.ZERO if not on a moving vehicle.
     * Uses Sable first, then falls back to nearby contraption-like entities.
     */
    private Vec3 getVehicleVelocity(Level level, BlockPos pos) {
        // Method 1: Use Sable's public API
        try {
            // Sable is asked for the velocity at the block's centre; values of 0.01 or less count
            // as stationary, and any exception from the call falls through to the entity search.
            Vec3 vel = SableCompanion.INSTANCE.getVelocity(level, Vec3.atCenterOf(pos));
            if (vel != null && vel.length() > 0.01) {
                return vel;
            }
        } catch (Exception ignored) {}

        // Method 2: Try server-side entity lookup for contraptions
        if (level instanceof net.minecraft.server.level.ServerLevel serverLevel) {
            try {
                // 4096 is 64 squared, so only candidate entities closer than 64 blocks to the
                // block centre are considered, and each nearer candidate tightens the bound.
                double closestDistSq = 4096.0;
                Vec3 blockWorldPos = Vec3.atCenterOf(pos);
                Vec3 bestVel = Vec3.ZERO;

                for (var entity : serverLevel.getAllEntities()) {
                    String name = entity.getClass().getSimpleName();
                    // Candidates are picked by simple class name only, so any entity class whose
                    // name contains one of these words qualifies.
                    if (name.contains("Contraption") || name.contains("Physics") || name.contains("Ship")) {
                        double distSq = entity.distanceToSqr(blockWorldPos);
                        if (distSq < closestDistSq) {
                            closestDistSq = distSq;
                            // Try Entity's built-in movement
                            Vec3 dMovement = entity.getDeltaMovement();
                            if (dMovement != null && dMovement.length() > 0.01) {
                                bestVel = dMovement;
                            } else {
                                // Try reflection for a getLinearVelocity method
                                try {
                                    // When an entity reports no motion, a public getLinearVelocity
                                    // method is looked up reflectively, and its result is used
                                    // only if it is a JOML Vector3dc.
                                    java.lang.reflect.Method getLinearVelocity = entity.getClass().getMethod("getLinearVelocity");
                                    Object vec = getLinearVelocity.invoke(entity);
                                    if (vec instanceof org.joml.Vector3dc jomlVec) {
                                        bestVel = new Vec3(jomlVec.x(), jomlVec.y(), jomlVec.z());
                                    }
                                } catch (Exception ignored) {}
                            }
                        }
                    }
                }
                // A result of 0.01 or less is treated as no vehicle, and Vec3.ZERO is returned.
                if (bestVel.length() > 0.01) {
                    return bestVel;
                }
            } catch (Exception ignored) {}
        }

        return Vec3.ZERO;
    }

    private void fire(Level level, BlockPos pos, @Nullable MunitionRackBlockEntity rack, @Nullable MFDControllerBlockEntity linkedMfd) {
        double radYaw = Math.toRadians(this.yaw);
        double radPitch = Math.toRadians(this.pitch);

        // Spherical to Cartesian with Minecraft's yaw. Yaw 180 and pitch 0 give (0, 0, -1), north;
        // pitch 90 gives y = -1, straight down. The squared terms sum to 1, so normalize only
        // absorbs rounding.
        double x = -Math.sin(radYaw) * Math.cos(radPitch);
        double y = -Math.sin(radPitch);
        double z = Math.cos(radYaw) * Math.cos(radPitch);

        Vec3 lookVec = new Vec3(x, y, z).normalize();

        Direction dir = Direction.NORTH;
        if (getBlockState().hasProperty(ChinGunBlock.FACING)) {
            dir = getBlockState().getValue(ChinGunBlock.FACING);
        } else if (getBlockState().hasProperty(net.minecraft.world.level.block.state.properties.BlockStateProperties.HORIZONTAL_FACING)) {
            dir = getBlockState().getValue(net.minecraft.world.level.block.state.properties.BlockStateProperties.HORIZONTAL_FACING);
        }

        // The muzzle sits 1.25 blocks below the block centre, shifted per facing; with NORTH it is
        // (-0.5, -1.25, -0.7) from centre. Any other direction keeps only the vertical offset.
        double offsetX = 0, offsetY = -1.25, offsetZ = 0;
        switch (dir) {
            case NORTH -> { offsetX = -0.5; offsetZ = -0.7; }
            case SOUTH -> { offsetX = 0.5; offsetZ = 0.7; }
            case WEST -> { offsetX = -0.7; offsetZ = 0.5; }
            case EAST -> { offsetX = 0.7; offsetZ = -0.5; }
        }

        Vec3 pivot = Vec3.atCenterOf(pos).add(offsetX, offsetY, offsetZ);
        // The bullet starts 1.5 blocks out along the aim and moves 15 blocks per tick before any
        // camera correction or vehicle velocity.
        Vec3 spawnPos = pivot.add(lookVec.scale(1.5));
        Vec3 velocity = lookVec.scale(15.0);

        BlockPos camPos = null;

        // The camera is resolved the same way tick does: the linked position if it holds a camera,
        // otherwise the first camera within 8 blocks when the link points at this turret.
        if (linkedMfd != null) {
            BlockPos mfdCamPos = linkedMfd.getChinGunPos();
            if (mfdCamPos != null && !mfdCamPos.equals(BlockPos.ZERO)) {
                BlockEntity be = level.getBlockEntity(mfdCamPos);
                if (be instanceof ChinGunCameraBlockEntity) {
                    camPos = mfdCamPos;
                } else if (mfdCamPos.equals(worldPosition)) {
                    for (BlockPos p : BlockPos.betweenClosed(worldPosition.offset(-8, -8, -8), worldPosition.offset(8, 8, 8))) {
                        BlockEntity nearby = level.getBlockEntity(p);
                        if (nearby instanceof ChinGunCameraBlockEntity) {
                            // betweenClosed reuses one mutable position, so it must be copied
                            // before the loop moves on.
                            camPos = p.immutable();
                            break;
                        }
                    }
                }
            }
        }

        if (camPos != null && !camPos.equals(BlockPos.ZERO)) {
             double camLocalX = 0;
             // Camera eye point relative to the camera block centre. Because camLocalZ is
             // negative, a NORTH-facing camera at block (0,64,0) gives eye (0.5, 63.75, 0.96875).
             double camLocalY = -0.75;
             double camLocalZ = -0.46875;

             BlockState camState = level.getBlockState(camPos);
             Direction camDir = Direction.NORTH;
             if (camState.hasProperty(net.minecraft.world.level.block.state.properties.BlockStateProperties.FACING)) {
                camDir = camState.getValue(net.minecraft.world.level.block.state.properties.BlockStateProperties.FACING);
             } else if (camState.hasProperty(net.minecraft.world.level.block.state.properties.BlockStateProperties.HORIZONTAL_FACING)) {
                camDir = camState.getValue(net.minecraft.world.level.block.state.properties.BlockStateProperties.HORIZONTAL_FACING);
             }

             double cX = 0, cY = camLocalY, cZ = 0;
             switch (camDir) {
                 case NORTH -> cZ = -camLocalZ;
                 case SOUTH -> cZ = camLocalZ;
                 case WEST -> cX = -camLocalZ;
                 case EAST -> cX = camLocalZ;
             }
             Vec3 actualCamPos = Vec3.atCenterOf(camPos).add(cX, cY, cZ);

             // Aim so the shot converges on the camera's line of sight
             Vec3 targetPoint = actualCamPos.add(lookVec.scale(150.0));
             // The shot aims from the muzzle at a point 150 blocks along the look direction from
             // the camera eye, so it crosses the camera's sight line at that range instead of
             // running parallel and offset. Speed stays 15.
             velocity = targetPoint.subtract(spawnPos).normalize().scale(15.0);
        }

        // Get vehicle velocity and ADD to projectile (inherit momentum)
        Vec3 vehicleVelocity = getVehicleVelocity(level, pos);
        // Vehicle velocity is added after aiming and normalizing, so a moving vehicle raises the
        // bullet's speed above 15 rather than being rescaled away.
        velocity = velocity.add(vehicleVelocity);

        BulletEntity bullet = new BulletEntity(ModEntities.BULLET.get(), level);
        bullet.setExplosive(true);
        bullet.setPos(spawnPos.x, spawnPos.y, spawnPos.z);
        bullet.setDeltaMovement(velocity);
        level.addFreshEntity(bullet);

        level.playSound(null, pos, SoundEvents.GENERIC_EXPLODE.value(), SoundSource.BLOCKS, 1.5f, 1.8f);
        level.playSound(null, pos, SoundEvents.GHAST_SHOOT, SoundSource.BLOCKS, 1.0f, 0.8f);

        if (level instanceof net.minecraft.server.level.ServerLevel serverLevel) {
             // Sent per player with the long-distance flag set to true, so the muzzle flash shows
             // beyond the normal particle range.
             for (var player : serverLevel.players()) {
                 serverLevel.sendParticles(player, net.minecraft.core.particles.ParticleTypes.FLASH, true, spawnPos.x, spawnPos.y, spawnPos.z, 1, 0, 0, 0, 0);
             }
        }

        if (rack != null) {
            ItemStack stored = rack.getStoredItem();
            int count = stored.getCount();
            ItemStack updatedStack;
            // The stored stack is copied before shrinking, and a final round empties the rack; for
            // example, a count of 1 becomes ItemStack.EMPTY with count 0.
            if (count > 1 && !stored.isEmpty()) {
                updatedStack = stored.copy();
                updatedStack.shrink(1);
            } else {
                updatedStack = ItemStack.EMPTY;
            }
            rack.setStoredItem(updatedStack);
            String itemName = updatedStack.isEmpty() ? "" : BuiltInRegistries.ITEM.getKey(updatedStack.getItem()).toString();
            // Every client receives the rack's new item id, empty when the rack is drained, and
            // its count, so rack displays stay in step without a block update.
            net.neoforged.neoforge.network.PacketDistributor.sendToAllPlayers(
                new com.evnobex.createarms.network.ModPackets.SyncRackItemPayload(rack.getBlockPos(), itemName, updatedStack.getCount())
            );
        } else {
            // Reached only when tick saw ammo above 0. setAmmo also pushes the new count to
            // clients.
            setAmmo(ammo - 1);
        }
    }

    /* ===================== SAVE / LOAD ===================== */

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Absent keys leave current values, so yaw keeps the facing-based value set by the
        // constructor. Firing falls back to false because getBoolean returns false for a missing
        // key.
        if (tag.contains("Yaw")) yaw = tag.getFloat("Yaw");
        if (tag.contains("Pitch")) pitch = tag.getFloat("Pitch");
        firing = tag.getBoolean("Firing");
        if (tag.contains("Ammo")) ammo = tag.getInt("Ammo");
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putFloat("Yaw", yaw);
        tag.putFloat("Pitch", pitch);
        tag.putBoolean("Firing", firing);
        tag.putInt("Ammo", ammo);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        // The update tag carries the full saved fields, so yaw, pitch, firing and ammo all reach
        // clients on the initial chunk load and on every sendBlockUpdated.
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        // ClientboundBlockEntityDataPacket.create builds its payload from getUpdateTag, so this
        // packet carries the same fields.
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
