package com.evnobex.createarms.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * Invisible client-side camera anchor. The camera handlers and MFDScreen place and turn it
 * themselves every frame, so it has no data, saves nothing and does not tick.
 */
public class CameraDummyEntity extends Entity {

    public CameraDummyEntity(EntityType<?> entityType, Level level) {
        super(entityType, level);
    }

    @Override
    protected void defineSynchedData(net.minecraft.network.syncher.SynchedEntityData.Builder builder) {
    }

    /**
     * Empty, so no movement, gravity or fire and water checks ever move the camera.
     */
    @Override
    public void tick() {
    }

    @Override
    protected void readAdditionalSaveData(net.minecraft.nbt.CompoundTag tag) {
    }

    @Override
    protected void addAdditionalSaveData(net.minecraft.nbt.CompoundTag tag) {
    }
}
