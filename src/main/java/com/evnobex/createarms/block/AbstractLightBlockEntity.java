/*
 * Holds the tunable state of a light: six position and rotation offsets, an integer light state
 * and a helmet-control flag. Every setter calls setChanged so the chunk is saved, but no setter
 * sends a block update to clients. The same NBT keys serve disk saves and client sync, because
 * getUpdateTag reuses saveAdditional. It is a GeckoLib animatable with no controllers, backed by
 * one cache per instance.
 */
package com.evnobex.createarms.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import software.bernie.geckolib.animatable.GeoBlockEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

public abstract class AbstractLightBlockEntity extends BlockEntity implements GeoBlockEntity {
    /**
     * Built once per instance and handed to GeckoLib through getAnimatableInstanceCache.
     */
    protected final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);
    
    // Offsets for fine-tuning position/rotation
    protected float xOffset = 0.0f;
    protected float yOffset = 0.0f;
    protected float zOffset = 0.0f;
    
    protected float pitchOffset = 0.0f;
    protected float yawOffset = 0.0f;
    protected float rollOffset = 0.0f;
    
    /**
     * Any int is accepted and stored as is; a tag without the key loads as 0.
     */
    protected int lightState = 0;
    /**
     * Defaults to true here and also on load when the key is absent.
     */
    protected boolean helmetControl = true;
    
    public AbstractLightBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }
    
    public float getXOffset() { return xOffset; }
    /**
     * This setter and the ones below only mark the entity dirty for saving; clients see the new
     * value only after an update is sent by other means.
     */
    public void setXOffset(float val) { xOffset = val; setChanged(); }
    
    public float getYOffset() { return yOffset; }
    public void setYOffset(float val) { yOffset = val; setChanged(); }
    
    public float getZOffset() { return zOffset; }
    public void setZOffset(float val) { zOffset = val; setChanged(); }
    
    public float getPitchOffset() { return pitchOffset; }
    public void setPitchOffset(float val) { pitchOffset = val; setChanged(); }
    
    public float getYawOffset() { return yawOffset; }
    public void setYawOffset(float val) { yawOffset = val; setChanged(); }
    
    public float getRollOffset() { return rollOffset; }
    public void setRollOffset(float val) { rollOffset = val; setChanged(); }
    
    public int getLightState() { return lightState; }
    public void setLightState(int val) { 
        lightState = val;
        setChanged();
    }
    
    public boolean isHelmetControl() { return helmetControl; }
    public void setHelmetControl(boolean val) { 
        helmetControl = val;
        setChanged();
    }
    
    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // CompoundTag getters return 0 for a missing key, so a tag without offsets loads with
        // every offset at zero.
        xOffset = tag.getFloat("XOffset");
        yOffset = tag.getFloat("YOffset");
        zOffset = tag.getFloat("ZOffset");
        pitchOffset = tag.getFloat("PitchOffset");
        yawOffset = tag.getFloat("YawOffset");
        rollOffset = tag.getFloat("RollOffset");
        lightState = tag.getInt("LightState");
        // The contains check is needed because getBoolean on a missing key returns false, which
        // would switch helmet control off for tags that never stored it.
        if (tag.contains("HelmetControl")) {
            helmetControl = tag.getBoolean("HelmetControl");
        } else {
            helmetControl = true; // Default state if it's an old saved block
        }
    }
    
    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putFloat("XOffset", xOffset);
        tag.putFloat("YOffset", yOffset);
        tag.putFloat("ZOffset", zOffset);
        tag.putFloat("PitchOffset", pitchOffset);
        tag.putFloat("YawOffset", yawOffset);
        tag.putFloat("RollOffset", rollOffset);
        tag.putInt("LightState", lightState);
        tag.putBoolean("HelmetControl", helmetControl);
    }
    
    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        // Reusing saveAdditional makes the chunk-load sync carry exactly the fields written to
        // disk.
        saveAdditional(tag, registries);
        return tag;
    }
    
    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // The packet is built from getUpdateTag, so clients receive the same field set.
        return ClientboundBlockEntityDataPacket.create(this);
    }
    
    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // No animations by default
    }
    
    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return geoCache;
    }
}
