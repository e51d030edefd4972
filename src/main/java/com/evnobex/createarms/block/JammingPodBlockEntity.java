/*
 * Runs a block that, once switched on by redstone or a manual toggle, jams guided missiles for a
 * timed 600-tick run, then refuses to run again for a 600-tick cooldown. serverTick keeps the
 * active flag, manualActive and both countdowns consistent each tick. While active it scans every
 * fifth tick for GuidedMissileEntity instances and rolls radar-break or IR-decoy chances on any
 * missile not sharing its IFF code. Server-side instances register themselves in ACTIVE_PODS from
 * onLoad to setRemoved. The same tag fields are used for saving and for client sync, and
 * clientTick keeps the client's copies of both countdowns running between updates.
 */
package com.evnobex.createarms.block;

import com.evnobex.createarms.entity.GuidedMissileEntity;
import com.evnobex.createarms.missile.GuidanceType;
import com.evnobex.createarms.register.ModBlocks;
import com.evnobex.createarms.util.SableHelper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoBlockEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

public class JammingPodBlockEntity extends BlockEntity implements GeoBlockEntity {
    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);
    
    // Pods currently loaded on the server side
    public static final List<JammingPodBlockEntity> ACTIVE_PODS = new CopyOnWriteArrayList<>();
    
    /**
     * Half-width in blocks of the cube scanned for missiles, so the box spans 2000 blocks along
     * each axis around the pod centre.
     */
    static final int JAMMING_RADIUS = 1000;
    /**
     * Chance passed to tryJamRadar on each scan; at one scan per five ticks a radar missile in
     * range gets four rolls per second at the normal 20 ticks per second.
     */
    static final double RADAR_BREAK_CHANCE = 0.40;
    static final double IR_DECOY_CHANCE = 0.30;
    
    private boolean active = false;
    private int iffCode = 0;
    private int tickCounter = 0;
    
    /**
     * Remaining ticks of the current run; serverTick turns the pod off and starts the cooldown on
     * the tick this reaches zero.
     */
    private int activeTicksRemaining = 0;
    private int cooldownTicksRemaining = 0;
    private static final int MAX_ACTIVE_TICKS = 600;
    private static final int MAX_COOLDOWN_TICKS = 600;

    public int getActiveTicksRemaining() {
        return activeTicksRemaining;
    }
    
    public int getCooldownTicksRemaining() {
        return cooldownTicksRemaining;
    }
    
    public static int getMaxActiveTicks() {
        return MAX_ACTIVE_TICKS;
    }
    
    public static int getMaxCooldownTicks() {
        return MAX_COOLDOWN_TICKS;
    }

    public JammingPodBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlocks.JAMMING_POD_BE.get(), pos, state);
    }
    
    @Override
    public void onLoad() {
        super.onLoad();
        // Only server instances are listed, so code walking ACTIVE_PODS never sees client copies.
        if (level != null && !level.isClientSide) {
            ACTIVE_PODS.add(this);
        }
    }
    
    @Override
    public void setRemoved() {
        super.setRemoved();
        if (level != null && !level.isClientSide) {
            ACTIVE_PODS.remove(this);
        }
    }
    
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.geoCache;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Does not touch either timer, so if activeTicksRemaining is zero serverTick switches the pod
     * back off on its next tick; toggleManualActive sets the timer first for that reason.
     */
    public void setActive(boolean active) {
        this.active = active;
        setChanged();
        if (level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
        }
    }

    public int getIffCode() {
        return iffCode;
    }

    public void setIffCode(int code) {
        this.iffCode = code;
        setChanged();
    }

    public void toggle() {
        setActive(!active);
    }

    public void serverTick() {
        if (level == null || level.isClientSide) return;
        
        // A powered neighbour only starts a run when the pod is idle and out of cooldown, so
        // constant power starts a new run each time the cooldown ends.
        boolean redstonePowered = level.hasNeighborSignal(worldPosition);

        // During cooldown the pod is forced off every tick, which also cancels any setActive(true)
        // made from outside.
        if (cooldownTicksRemaining > 0) {
            cooldownTicksRemaining--;
            if (active || manualActive) {
                active = false;
                manualActive = false;
                setChanged();
                level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
            }
        } else {
            if (redstonePowered && !active && !manualActive) {
                manualActive = true;
                // The run loses one tick immediately: this sets 600 and the countdown below brings
                // it to 599 within the same call.
                activeTicksRemaining = MAX_ACTIVE_TICKS;
                active = true;
                setChanged();
                level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
            }
        }

        if (activeTicksRemaining > 0) {
            activeTicksRemaining--;
            if (activeTicksRemaining == 0) {
                cooldownTicksRemaining = MAX_COOLDOWN_TICKS;
                active = false;
                manualActive = false;
                setChanged();
                level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
            }
        } else if (manualActive || active) {
            active = false;
            manualActive = false;
            setChanged();
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
        }

        if (!active) return;

        tickCounter++;
        // tickCounter only advances while active, so the scan runs on every fifth active tick.
        if (tickCounter % 5 != 0) return;

        if (!(level instanceof ServerLevel serverLevel)) return;

        Vec3 center = Vec3.atCenterOf(worldPosition);
        AABB jammingBox = new AABB(
            center.x - JAMMING_RADIUS, center.y - JAMMING_RADIUS, center.z - JAMMING_RADIUS,
            center.x + JAMMING_RADIUS, center.y + JAMMING_RADIUS, center.z + JAMMING_RADIUS
        );

        List<GuidedMissileEntity> missiles = serverLevel.getEntitiesOfClass(GuidedMissileEntity.class, jammingBox);

        // With IFF code 0 the pod jams every missile in the box, including missiles whose own code
        // is also 0.
        for (GuidedMissileEntity missile : missiles) {
            // Missiles sharing a non-zero IFF code are friendly and left alone
            if (missile.getIffCode() != iffCode || iffCode == 0) {
                GuidanceType guidance = missile.getGuidanceType();
            if (guidance == GuidanceType.RADAR) {
                missile.tryJamRadar(serverLevel.random, RADAR_BREAK_CHANCE);
            } else if (guidance == GuidanceType.IR) {
                // Each axis offset falls in [-10, 10), so the decoy point lies in a 20-block cube
                // around the pod centre, freshly rolled for every IR missile on every scan.
                double rx = (serverLevel.random.nextDouble() - 0.5) * 20.0;
                double ry = (serverLevel.random.nextDouble() - 0.5) * 20.0;
                double rz = (serverLevel.random.nextDouble() - 0.5) * 20.0;
                Vec3 ghostPos = center.add(rx, ry, rz);
                missile.tryJamIR(serverLevel.random, IR_DECOY_CHANCE, ghostPos);
                }
            }
        }
    }

    public void clientTick() {
        // Mirrors the server's countdown locally; the values are corrected whenever a block update
        // delivers the saved counters.
        if (activeTicksRemaining > 0) {
            activeTicksRemaining--;
        }
        if (cooldownTicksRemaining > 0) {
            cooldownTicksRemaining--;
        }
    }

    private boolean manualActive = false;

    public boolean isManualActive() {
        return manualActive;
    }

    /**
     * Sets only the flag, not the timers, so serverTick clears it again unless a run is already
     * counting down.
     */
    public void setManualActive(boolean manualActive) {
        this.manualActive = manualActive;
        getPersistentData().putBoolean("ManualActive", manualActive);
        setChanged();
        if (level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
        }
    }

    public void toggleManualActive() {
        // Ignored while cooling down. Turning off early still applies the full 600-tick cooldown,
        // and turning on starts a full 600-tick run.
        if (cooldownTicksRemaining > 0) return;
        
        if (manualActive) {
            // Turn OFF - start cooldown
            manualActive = false;
            activeTicksRemaining = 0;
            cooldownTicksRemaining = MAX_COOLDOWN_TICKS;
            setActive(false);
        } else {
            // Turn ON - start timer
            manualActive = true;
            activeTicksRemaining = MAX_ACTIVE_TICKS;
            setActive(true);
        }
    }

    private boolean isPermanentlyEnabled() {
        return manualActive;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putBoolean("Active", active);
        tag.putInt("IffCode", iffCode);
        tag.putBoolean("ManualActive", manualActive);
        tag.putInt("ActiveTicksRemaining", activeTicksRemaining);
        tag.putInt("CooldownTicksRemaining", cooldownTicksRemaining);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        active = tag.getBoolean("Active");
        iffCode = tag.getInt("IffCode");
        manualActive = tag.getBoolean("ManualActive");
        activeTicksRemaining = tag.getInt("ActiveTicksRemaining");
        cooldownTicksRemaining = tag.getInt("CooldownTicksRemaining");
        // Keeps the persistent-data copy matching the field, as setManualActive does.
        getPersistentData().putBoolean("ManualActive", manualActive);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Reuses saveAdditional so the client receives the active flag, IFF code and both
        // countdowns in one tag.
        CompoundTag tag = new CompoundTag();
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
    
    public Vec3 getWorldPos() {
        // For levels whose class name contains SubLevel or Logical, the block centre is projected
        // into world space through SableHelper; a null or zero result or an exception falls back
        // to the plain block centre.
        if (level == null) return Vec3.atCenterOf(worldPosition);
        String levelName = level.getClass().getSimpleName();
        if (levelName.contains("SubLevel") || levelName.contains("Logical")) {
            try {
                Vec3 worldPos = SableHelper.projectToWorld(level, Vec3.atCenterOf(worldPosition));
                if (worldPos != null && !worldPos.equals(Vec3.ZERO)) {
                    return worldPos;
                }
            } catch (Exception e) {
            }
        }
        return Vec3.atCenterOf(worldPosition);
    }
}
