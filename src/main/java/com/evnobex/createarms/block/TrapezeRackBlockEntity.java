/*
 * A GeckoLib-animated munition rack that delays each shot. A start method records the pending shot
 * and sets launchTimer to 40. tick counts that down, and when it runs out on the server,
 * performActualLaunch sends the shot down the sniper, radar-guided or dumb-fire path in
 * ModPackets. It then sets closeTimer to 20, which drives the closing phase. The timers and flags
 * are saved to NBT and pushed to clients, whose animation controller and progress getters read
 * them to draw doors and missile, so the order is: start, 41 ticks, launch, 21 ticks.
 */
package com.evnobex.createarms.block;

import com.evnobex.createarms.register.ModBlocks;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public class TrapezeRackBlockEntity extends MunitionRackBlockEntity {

    /**
     * Per-instance GeckoLib animation state, handed out by getAnimatableInstanceCache.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    /**
     * -1 means no launch is pending; otherwise it holds the ticks left before the shot fires.
     */
    private int launchTimer = -1;
    /**
     * -1 means idle; performActualLaunch sets it to 20.
     */
    private int closeTimer = -1; // Timer for closing animation
    /**
     * Passed unchanged to whichever ModPackets fire call is chosen.
     */
    private int pendingWeaponIndex = -1;
    /**
     * Not written to NBT; performActualLaunch fires nothing while this is null.
     */
    private net.minecraft.server.level.ServerPlayer pendingPlayer = null;
    private BlockPos pendingSoundPos = null;
    /**
     * Which of pendingMfdPos, pendingRadarPos and pendingTargetUUID are set decides the fire path
     * in performActualLaunch.
     */
    private BlockPos pendingRadarPos = null;
    private UUID pendingTargetUUID = null;
    private BlockPos pendingMfdPos = null; // For Sniper Launcher
    // Flag to prevent multiple launches during pause
    private boolean isLaunching = false;
    // Flag to indicate doors are closing after launch
    private boolean isClosing = false;

    public TrapezeRackBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlocks.TRAPEZE_LAUNCHER_BE.get(), pos, state);
    }

    /**
     * The names must match animations in the trapeze GeckoLib animation file.
     */
    private static final RawAnimation OPEN_ANIM = RawAnimation.begin().thenPlay("animation.trapeze.open");
    private static final RawAnimation CLOSE_ANIM = RawAnimation.begin().thenPlay("animation.trapeze.close");

    @Override
    public void registerControllers(software.bernie.geckolib.animation.AnimatableManager.ControllerRegistrar controllers) {
        // The predicate is checked on every animation update with no transition ticks, and the
        // open animation takes priority over the close animation.
        controllers.add(new AnimationController<>(this, "controller", 0, state -> {
            // Play open animation when launching OR during pause before launch
            if (isLaunching || launchTimer >= 0) {
                return state.setAndContinue(OPEN_ANIM);
            }
            // Play close animation when closing after launch
            if (isClosing || closeTimer >= 0) {
                return state.setAndContinue(CLOSE_ANIM);
            }
            // No animation otherwise
            return PlayState.STOP;
        }));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }

    public void startLaunchSequence(int weaponIndex, net.minecraft.server.level.ServerPlayer player,
            RadarBlockEntity radar, BlockPos soundPos) {
        // While a sequence is pending, new start calls are ignored; for example, a second call
        // when the timer reads 25 changes nothing.
        if (launchTimer < 0 && !isLaunching) {
            launchTimer = 40; // 2s total: 1s open (missile appears), 1s pause (doors open)
            pendingWeaponIndex = weaponIndex;
            pendingPlayer = player;
            pendingSoundPos = soundPos;
            isLaunching = true;
            pendingMfdPos = null; // Clear SNIPER

            if (radar != null) {
                pendingRadarPos = radar.getBlockPos();
                // Remember the target selected when the sequence started
                pendingTargetUUID = radar.getSelectedTargetUUID();
            } else {
                pendingRadarPos = null;
                pendingTargetUUID = null;
            }
            setChanged();
            // Flag 3 sends a block update, so clients receive the new timer and flags through
            // onDataPacket and start the opening animation.
            if (level != null && !level.isClientSide) {
                level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
            }
        }
    }

    /**
     * The same as startLaunchSequence but with no radar. With the radar fields null,
     * performActualLaunch takes the dumb-fire path.
     */
    public void startLaunchSequenceDumb(int weaponIndex, net.minecraft.server.level.ServerPlayer player,
            BlockPos soundPos) {
        if (launchTimer < 0 && !isLaunching) {
            launchTimer = 40; // 2s total: 1s open (missile appears), 1s pause (doors open)
            pendingWeaponIndex = weaponIndex;
            pendingPlayer = player;
            pendingSoundPos = soundPos;
            isLaunching = true;
            pendingMfdPos = null; // Clear SNIPER

            pendingRadarPos = null;
            pendingTargetUUID = null;
            setChanged();
            if (level != null && !level.isClientSide) {
                level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
            }
        }
    }

    /**
     * Setting mfdPos puts the shot on the sniper path, which performActualLaunch checks first; the
     * sound position is not used there and is cleared.
     */
    public void startLaunchSequenceSniper(int weaponIndex, net.minecraft.server.level.ServerPlayer player, BlockPos mfdPos) {
        if (launchTimer < 0 && !isLaunching) {
            launchTimer = 40;
            pendingWeaponIndex = weaponIndex;
            pendingPlayer = player;
            pendingMfdPos = mfdPos;
            pendingSoundPos = null;
            pendingRadarPos = null;
            pendingTargetUUID = null;
            isLaunching = true;
            setChanged();
            if (level != null && !level.isClientSide) {
                level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
            }
        }
    }

    /**
     * Get the animation progress of the launch (0.0 = start, 1.0 = fully opened).
     */
    public float getAnimationProgress(float partialTick) {
        if (launchTimer < 0)
            return 0f;

        // Timer counts down from 40; ramp from 0.0 to 1.0 during the first half (timer >= 20)
        if (launchTimer >= 20) {
            // Worked values: timer 40 at partial 0 gives (40-41)/20 = -0.05, clamped to 0. Timer
            // 30 at partial 0.5 gives (40-30.5)/20 = 0.475. Timer 20 at partial 1 gives 20/20 = 1.
            float progress = (40.0f - (launchTimer - partialTick + 1.0f)) / 20.0f;
            return Math.max(0f, Math.min(1f, progress));
        } else {
            // Ticks 19 down to 0 hold the doors fully open.
            return 1.0f;
        }
    }

    /**
     * Get the close animation progress (0.0 = open, 1.0 = fully closed).
     * Used after launch to show doors closing.
     */
    public float getCloseAnimationProgress(float partialTick) {
        if (!isClosing && closeTimer < 0)
            return 0f;

        // Close animation goes from 0 to 1 over the close timer duration
        float progress = (20.0f - (closeTimer - partialTick + 1.0f)) / 20.0f;
        return Math.max(0f, Math.min(1f, progress));
    }

    /**
     * Returns the missile display progress (0 = missile hidden, 1 = missile visible).
     * This accounts for both opening and closing phases.
     */
    public float getMissileDisplayProgress(float partialTick) {
        // During opening/launch phase
        if (launchTimer >= 0 || isLaunching) {
            // Opening wins whenever both phases are flagged, matching the animation controller's
            // priority.
            return getAnimationProgress(partialTick);
        }
        // During closing phase - missile hides as doors close
        if (closeTimer >= 0 || isClosing) {
            float closeProgress = getCloseAnimationProgress(partialTick);
            // Invert: when close progress is 0 (just started closing), missile is visible (1)
            return 1.0f - closeProgress;
        }
        return 0.0f; // Missile completely hidden when closed
    }

    /**
     * Both countdowns run on whichever side calls tick, so a client can animate from synced
     * values. Only the server saves the change and fires.
     */
    public void tick(Level level) {
        if (launchTimer >= 0) {
            launchTimer--;
            if (!level.isClientSide) {
                setChanged();
                // The shot fires when the timer drops from 0 to -1, which is 41 ticks after a
                // start.
                if (launchTimer < 0) {
                    performActualLaunch();
                }
            }
        }

        // Handle closing animation countdown
        if (closeTimer >= 0) {
            closeTimer--;
            // isClosing clears on each side that runs this countdown, which ends the closing
            // animation there.
            if (closeTimer < 0) {
                // Close animation finished
                isClosing = false;
            }
            if (!level.isClientSide) {
                setChanged();
            }
        }
    }

    private void performActualLaunch() {
        // Clear launch flag and start closing animation
        this.isLaunching = false;
        this.isClosing = true;
        this.closeTimer = 20; // 1 second close animation

        setChanged();
        if (this.level != null && !this.level.isClientSide) {
            this.level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
        }

        // A client level stops after the flag switch; only the server goes on to fire.
        if (this.level == null || this.level.isClientSide())
            return;

        if (this.level instanceof net.minecraft.server.level.ServerLevel serverLevel) {
            // Without a player nothing is fired, and the pending fields are left as they are.
            if (this.pendingPlayer == null)
                return;

            // SNIPER LAUNCHER DELAYED FIRE
            if (this.pendingMfdPos != null) {
                com.evnobex.createarms.network.ModPackets.executeDelayedSniperFire(
                        this.pendingWeaponIndex, this.pendingPlayer, serverLevel, this, this.pendingMfdPos);
            } else if (this.pendingRadarPos != null && this.pendingTargetUUID != null) {
                BlockEntity be = this.level.getBlockEntity(this.pendingRadarPos);
                if (be instanceof RadarBlockEntity radar) {
                    // The target captured at start is restored, so selection changes on the radar
                    // during the delay do not redirect the shot.
                    radar.setSelectedTargetUUID(this.pendingTargetUUID);
                    com.evnobex.createarms.network.ModPackets.executeDelayedRadarGuidedFire(
                            this.pendingWeaponIndex, this.pendingPlayer, serverLevel, radar, this, this.pendingSoundPos);
                }
            } else {
                com.evnobex.createarms.network.ModPackets.executeDelayedDumbFire(
                        this.pendingWeaponIndex, this.pendingPlayer, serverLevel, this, this.pendingSoundPos);
            }
            // pendingWeaponIndex is not reset here; the next start overwrites it.
            this.pendingPlayer = null;
            this.pendingSoundPos = null;
            this.pendingRadarPos = null;
            this.pendingTargetUUID = null;
            this.pendingMfdPos = null;
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag,
            net.minecraft.core.HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // The keys must match the ones loadAdditional reads.
        tag.putInt("LaunchTimer", launchTimer);
        tag.putInt("CloseTimer", closeTimer);
        tag.putInt("PendingWeaponIndex", pendingWeaponIndex);
        tag.putBoolean("IsLaunching", isLaunching);
        tag.putBoolean("IsClosing", isClosing);
        // Nullable positions and the target are written only when set.
        if (pendingRadarPos != null)
            tag.putLong("PendingRadarPos", pendingRadarPos.asLong());
        if (pendingTargetUUID != null)
            tag.putUUID("PendingTargetUUID", pendingTargetUUID);
        if (pendingMfdPos != null)
            tag.putLong("PendingMfdPos", pendingMfdPos.asLong());
    }

    @Override
    protected void loadAdditional(CompoundTag tag, net.minecraft.core.HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // getInt and getBoolean return 0 and false for absent keys, so a tag without LaunchTimer
        // would load the timer as 0, not -1.
        this.launchTimer = tag.getInt("LaunchTimer");
        this.closeTimer = tag.getInt("CloseTimer");
        this.pendingWeaponIndex = tag.getInt("PendingWeaponIndex");
        this.isLaunching = tag.getBoolean("IsLaunching");
        this.isClosing = tag.getBoolean("IsClosing");
        // These fields are assigned only when their key is present; a tag without the key leaves
        // the previous value in place.
        if (tag.contains("PendingRadarPos"))
            this.pendingRadarPos = BlockPos.of(tag.getLong("PendingRadarPos"));
        if (tag.contains("PendingTargetUUID"))
            this.pendingTargetUUID = tag.getUUID("PendingTargetUUID");
        if (tag.contains("PendingMfdPos"))
            this.pendingMfdPos = BlockPos.of(tag.getLong("PendingMfdPos"));
    }

    @Override
    public void onDataPacket(net.minecraft.network.Connection connection,
            net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket packet,
            net.minecraft.core.HolderLookup.Provider registries) {
        // The packet's tag is applied straight through loadAdditional, which updates the timers
        // and flags the client renders from.
        CompoundTag tag = packet.getTag();
        if (tag != null) {
            loadAdditional(tag,
                    registries);
        }
    }

    @Override
    public void handleUpdateTag(CompoundTag tag, net.minecraft.core.HolderLookup.Provider registries) {
        // The update tag is also run through loadAdditional so the trapeze fields are set on the
        // client.
        super.handleUpdateTag(tag, registries);
        loadAdditional(tag, registries);
    }
}
