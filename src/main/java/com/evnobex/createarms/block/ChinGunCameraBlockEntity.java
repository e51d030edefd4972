/*
 * Keeps two angles, saves them to NBT and mirrors them to clients. Each setter marks the entity
 * changed and, on the server, asks for a block update, whose packet is built from getUpdateTag and
 * so carries both angles.
 */
package com.evnobex.createarms.block;

import com.evnobex.createarms.register.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import software.bernie.geckolib.animatable.GeoBlockEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Sight of the chin gun. It only holds the yaw and pitch the MFD sends along with the gun's.
 */
public class ChinGunCameraBlockEntity extends BlockEntity implements GeoBlockEntity {

    /**
     * One cache per block entity, created from this instance and handed to GeckoLib through
     * getAnimatableInstanceCache.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    /**
     * No animation controllers are registered.
     */
    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }

    /**
     * 180 survives only when the state has no ChinGunBlock.FACING; otherwise the constructor
     * overwrites it, and loaded NBT overwrites both.
     */
    private float yaw = 180.0f;   // Default North
    private float pitch = 0.0f;   // Default Flat Forward

    public ChinGunCameraBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlocks.CHIN_GUN_CAMERA_BE.get(), pos, state);
        if (state.hasProperty(ChinGunBlock.FACING)) {
            // toYRot gives SOUTH 0, WEST 90, NORTH 180, EAST 270, so a north-facing camera keeps
            // the same 180 as the default.
            yaw = state.getValue(ChinGunBlock.FACING).toYRot();
        }
    }

    public float getYaw() { return yaw; }
    public void setYaw(float yaw) {
        this.yaw = yaw;
        setChanged();
        // Only the server sends; level is null before the entity is placed in a world. Setting yaw
        // and then pitch sends two separate updates.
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

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // A missing key leaves that angle as it was; for example, a tag with only "Yaw" keeps
        // pitch at 0 on a new entity.
        if (tag.contains("Yaw")) yaw = tag.getFloat("Yaw");
        if (tag.contains("Pitch")) pitch = tag.getFloat("Pitch");
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putFloat("Yaw", yaw);
        tag.putFloat("Pitch", pitch);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        // Adds Yaw and Pitch to the update tag, so clients get the angles on chunk load as well as
        // after updates.
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        // create(this) fills the packet from getUpdateTag, so clients receive the same Yaw and
        // Pitch keys that loadAdditional reads.
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
