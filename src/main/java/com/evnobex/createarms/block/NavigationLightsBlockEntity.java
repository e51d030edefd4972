/*
 * Holds a navigation light's type index and a day-mode flag, marks itself dirty when either
 * changes and saves both to NBT.
 */
package com.evnobex.createarms.block;

import com.evnobex.createarms.register.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.state.BlockState;

public class NavigationLightsBlockEntity extends AbstractLightBlockEntity {
    private int lightType = 0; // 0 = Left Wing (Red), 1 = Right Wing (Green), 2 = Tail (White)
    private boolean isDayMode = false;

    public NavigationLightsBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlocks.NAVIGATION_LIGHTS_BE.get(), pos, state);
    }

    public int getLightType() {
        return lightType;
    }

    /**
     * Stores any int without checks; the block keeps it in 0 to 2 by cycling modulo 3, and unlike
     * the rack this setter sends no block update.
     */
    public void setLightType(int val) {
        this.lightType = val;
        setChanged();
    }

    public boolean isDayMode() {
        return isDayMode;
    }

    public void setDayMode(boolean val) {
        this.isDayMode = val;
        setChanged();
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Absent keys read as 0 and false, so a tag without them loads as type 0 with day mode
        // off.
        this.lightType = tag.getInt("LightType");
        this.isDayMode = tag.getBoolean("IsDayMode");
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("LightType", this.lightType);
        tag.putBoolean("IsDayMode", this.isDayMode);
    }
}
