package com.evnobex.createarms.block;

import com.evnobex.createarms.register.ModBlocks;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoBlockEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Targeting pod: holds the view yaw and pitch set from the MFD and the point it has locked,
 * optionally with the vehicle under that point. Laser-guided missiles read the lock from here.
 */
public class SniperPodBlockEntity extends BlockEntity implements GeoBlockEntity {

    /* ================= ANIMATION ================= */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    /**
     * No controllers are registered; the model turns the camera bone from getYaw and getPitch.
     */
    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }

    private float yaw = 180.0f;   // Default North
    private float pitch = 0.0f;   // Default Flat Forward
    /**
     * Vec3.ZERO means no lock, so the unlock the MFD sends (a coordinate lock on ZERO) clears it.
     */
    private Vec3 targetPos = Vec3.ZERO;
    private UUID targetVehicleUUID = null;

    public SniperPodBlockEntity(BlockPos pos, BlockState state) {
        this(ModBlocks.AN_AAQ33_SNIPER_POD_BE.get(), pos, state);
    }

    public SniperPodBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
        if (state.hasProperty(ChinGunBlock.FACING)) {
            // The pod starts looking along its block facing.
            yaw = state.getValue(ChinGunBlock.FACING).toYRot();
        }
    }

    /* ===================== GETTERS / SETTERS ===================== */

    public float getYaw() { return yaw; }
    public void setYaw(float yaw) {
        this.yaw = yaw;
        sync();
    }

    public float getPitch() { return pitch; }
    public void setPitch(float pitch) {
        this.pitch = pitch;
        sync();
    }

    public boolean hasTarget() {
        return !targetPos.equals(Vec3.ZERO);
    }

    public Vec3 getTargetPos() {
        return targetPos;
    }

    /**
     * Null for a coordinate lock.
     */
    public UUID getTargetVehicleUUID() {
        return targetVehicleUUID;
    }

    public void lockVehicle(UUID vehicleUUID, Vec3 pos) {
        this.targetVehicleUUID = vehicleUUID;
        this.targetPos = pos;
        sync();
    }

    public void lockCoordinate(Vec3 pos) {
        this.targetVehicleUUID = null;
        this.targetPos = pos;
        sync();
    }

    private void sync() {
        setChanged();
        if (level != null && !level.isClientSide) {
            // Flag 3 notifies neighbours and sends the change to clients through getUpdatePacket.
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
        }
    }

    /* ===================== SAVE / LOAD ===================== */

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Missing keys keep the constructor values, so yaw stays taken from FACING.
        if (tag.contains("Yaw")) yaw = tag.getFloat("Yaw");
        if (tag.contains("Pitch")) pitch = tag.getFloat("Pitch");
        targetPos = new Vec3(tag.getDouble("TargetX"), tag.getDouble("TargetY"), tag.getDouble("TargetZ"));
        targetVehicleUUID = tag.hasUUID("TargetVehicle") ? tag.getUUID("TargetVehicle") : null;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putFloat("Yaw", yaw);
        tag.putFloat("Pitch", pitch);
        tag.putDouble("TargetX", targetPos.x);
        tag.putDouble("TargetY", targetPos.y);
        tag.putDouble("TargetZ", targetPos.z);
        if (targetVehicleUUID != null) {
            tag.putUUID("TargetVehicle", targetVehicleUUID);
        }
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        // The update tag carries the full saved state, so the MFD on the client sees the aim and
        // the lock.
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
