/*
 * Runs an autocannon breech that fires on a shorter cooldown, restores magazine ammo counts from
 * counts kept in the magazine item and, once mounted on a contraption, calls a linked CIC terminal
 * each tick. Both tick and tickFromContraption shorten the cooldown, restore counts and clear the
 * output buffer before running the base tick inside the shared suppressCasingSpawn window. On a
 * contraption, ticks are counted; at 20 the mount's yaw and pitch are captured once, and from then
 * on each tick passes them to the CicTerminalBlockEntity at cicPos. The link, angles, counter,
 * contraption UUID and loaded flag persist through read and write.
 */
package com.evnobex.createarms.block;

import com.evnobex.createarms.register.ModBlocks;
import com.evnobex.createarms.util.SableHelper;

import java.lang.reflect.Field;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import rbasamoyai.createbigcannons.cannon_control.ControlPitchContraption;
import rbasamoyai.createbigcannons.cannon_control.cannon_mount.CannonMountBlockEntity;
import rbasamoyai.createbigcannons.cannon_control.contraption.PitchOrientedContraptionEntity;
import rbasamoyai.createbigcannons.cannons.autocannon.breech.AbstractAutocannonBreechBlockEntity;
import rbasamoyai.createbigcannons.cannons.autocannon.breech.AutocannonBreechBlockEntity;
import rbasamoyai.createbigcannons.index.CBCDataComponents;
import rbasamoyai.createbigcannons.munitions.autocannon.ammo_container.AutocannonAmmoContainerItem;

import software.bernie.geckolib.animatable.GeoBlockEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

public class CiwsBreechBlockEntity extends AutocannonBreechBlockEntity implements GeoBlockEntity {
    /**
     * Static and volatile, so one flag is shared by every breech. It is raised only around
     * super.tick and super.tickFromContraption, and it is lowered once the last such tick on any
     * thread has left its finally block.
     */
    public static volatile boolean suppressCasingSpawn = false;
    /**
     * Counts ticks currently inside the window; both helpers below are synchronized on the class,
     * so the count and the flag always change together.
     */
    private static int suppressDepth = 0;

    private static synchronized void beginSuppressCasing() {
        suppressDepth++;
        suppressCasingSpawn = true;
    }

    private static synchronized void endSuppressCasing() {
        suppressDepth--;
        // The flag is derived from the depth rather than simply set to false, so with two
        // overlapping ticks the first end takes the depth from 2 to 1 and the flag stays true.
        suppressCasingSpawn = suppressDepth > 0;
    }

    /**
     * GeckoLib animation cache for this breech, created once per instance.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    // --- firingCooldown 反射 ---
    private static Field firingCooldownField = null;
    static {
        try {
            // Looked up once when the class loads; if the field cannot be found the exception is
            // printed and the field stays null, which turns applyCiwsFireRate into a no-op.
            firingCooldownField = AbstractAutocannonBreechBlockEntity.class.getDeclaredField("firingCooldown");
            firingCooldownField.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Subtracts 2 from the base class's firingCooldown before each base tick, clamped at 0: a
     * cooldown of 5 becomes 3 and a cooldown of 1 becomes 0. Values of 0 or below are left
     * untouched, and any reflection error is swallowed so ticking carries on.
     */
    private void applyCiwsFireRate() {
        if (firingCooldownField == null) return;
        try {
            int cooldown = firingCooldownField.getInt(this);
            if (cooldown > 0) {
                int newCooldown = Math.max(0, cooldown - 2);
                firingCooldownField.setInt(this, newCooldown);
            }
        } catch (Exception ignored) {}
    }

    // --- 与 CIC 控制系统对接的字段 ---
    private BlockPos cicPos = null;
    /**
     * Set on each contraption tick and read through getActiveContraption; it is not saved, so it
     * is null again after a reload.
     */
    private PitchOrientedContraptionEntity activeContraption = null;
    /**
     * Mount angles captured after 20 contraption ticks and handed to the CIC terminal on each
     * later tick; initialAngleCaptured is saved, so a reload does not capture them again.
     */
    private float initialMountYaw = 0;
    private float initialMountPitch = 0;
    private boolean initialAngleCaptured = false;
    private UUID lastContraptionUUID = null;
    /**
     * Grows by one per contraption tick and is zeroed only by tick's cleanup below.
     */
    private int assemblyTicks = 0;

    public CiwsBreechBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlocks.CIWS_BREECH_BE.get(), pos, state);
    }

    // --- CIC 绑定接口 ---
    public void setCicPos(BlockPos pos) {
        // Stores the terminal position that updateControl looks up; null unlinks. The entity is
        // marked for saving, and on the server a block update is sent so clients receive the new
        // link.
        this.cicPos = pos;
        setChanged();
        if (level != null && !level.isClientSide) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
        }
    }
    public BlockPos getCicPos() { return cicPos; }
    public PitchOrientedContraptionEntity getActiveContraption() { return activeContraption; }

    // --- 状态字段 ---
    // 追踪炮箱弹药，用于显示和判断
    private boolean magazineLoaded = false;

    /**
     * True whenever a magazine item is present; otherwise falls back to the flag, which each
     * placed tick refreshes from the magazine and write saves.
     */
    public boolean hasLoadedMagazine() {
        // 既检查炮箱内是否真的有物品，也检查标志位
        if (!getMagazine().isEmpty()) return true;
        return magazineLoaded;
    }

    // 手动设置装填状态
    public void setMagazineLoaded(boolean loaded) {
        // A value set here lasts only until the next placed tick, which overwrites the flag from
        // whether a magazine is actually present.
        this.magazineLoaded = loaded;
        setChanged();
        if (level != null && !level.isClientSide) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
        }
    }

    // 将炮箱物品中记录的真实弹药数量写回弹药组件
    private void syncMagazineAmmoCount() {
        // Reads the CiwsRealMainCount and CiwsRealTracerCount keys that CiwsMagazineBlockEntity
        // puts in an item's custom data, and raises the AMMO and TRACERS components to those
        // counts when they hold fewer. Example: a stored 800 with a main stack of 64 rewrites AMMO
        // as one stack of 800, while a stack of 900 is left alone, so counts are only ever raised.
        // Missing keys read as -1 and empty stacks skip the step.
        ItemStack mag = this.getMagazine();
        if (!mag.isEmpty()) {
            CustomData customData = mag.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
            CompoundTag tag = customData.copyTag();

            int realMain = tag.contains("CiwsRealMainCount") ? tag.getInt("CiwsRealMainCount") : -1;
            int realTracer = tag.contains("CiwsRealTracerCount") ? tag.getInt("CiwsRealTracerCount") : -1;
            boolean updated = false;

            ItemStack mainStack = AutocannonAmmoContainerItem.getMainAmmoStack(mag);
            if (realMain > 0 && !mainStack.isEmpty() && mainStack.getCount() < realMain) {
                // copyWithCount keeps the item and its components and changes only the count; the
                // component is replaced by a one-stack list.
                mag.set(CBCDataComponents.AMMO, ItemContainerContents.fromItems(List.of(mainStack.copyWithCount(realMain))));
                updated = true;
            }

            ItemStack tracerStack = AutocannonAmmoContainerItem.getTracerAmmoStack(mag);
            if (realTracer > 0 && !tracerStack.isEmpty() && tracerStack.getCount() < realTracer) {
                mag.set(CBCDataComponents.TRACERS, ItemContainerContents.fromItems(List.of(tracerStack.copyWithCount(realTracer))));
                updated = true;
            }

            if (updated) {
                // The magazine is written back only when a count was raised.
                this.setMagazine(mag);
            }
        }
    }

    @Override
    public void tick() {
        // These steps run before super.tick so the base tick sees the shortened cooldown, the
        // restored counts and an empty output buffer; the loaded flag is then refreshed from the
        // magazine.
        applyCiwsFireRate();
        syncMagazineAmmoCount();
        this.setOutputBuffer(ItemStack.EMPTY);
        magazineLoaded = !this.getMagazine().isEmpty();
        beginSuppressCasing();   // ← 关闭弹壳生成
        // The finally block lowers the depth even if super.tick throws; otherwise the shared flag
        // would stay raised for every breech.
        try {
            super.tick();
        } finally {
            endSuppressCasing();
        }
        // 没有活动装配体时清除装配记录
        if (level != null && !level.isClientSide) {
            // Server only. Clearing zeroes assemblyTicks but leaves initialAngleCaptured true, so
            // on the next assembly the stored angles are used at once, without waiting another 20
            // ticks.
            if (activeContraption == null && lastContraptionUUID != null) {
                lastContraptionUUID = null;
                assemblyTicks = 0;
                setChanged();
            }
        }
    }

    @Override
    public void tickFromContraption(Level level, PitchOrientedContraptionEntity contraptionEntity, BlockPos pos) {
        applyCiwsFireRate();
        syncMagazineAmmoCount();
        this.setOutputBuffer(ItemStack.EMPTY);
        beginSuppressCasing();
        try {
            super.tickFromContraption(level, contraptionEntity, pos);
        } finally {
            endSuppressCasing();
        }
        this.activeContraption = contraptionEntity;

        // Counted on both client and server, while the contraption UUID is stored only on the
        // server.
        assemblyTicks++;

        if (!level.isClientSide) {
            lastContraptionUUID = contraptionEntity.getUUID();
        }

        // 装配 20 tick 后记录炮座初始角度
        if (assemblyTicks >= 20 && !initialAngleCaptured) {
            // The capture runs on both sides; any controller that is not a CannonMountBlockEntity
            // gives 0 for both angles.
            ControlPitchContraption controller = contraptionEntity.getController();
            if (controller instanceof CannonMountBlockEntity mount) {
                this.initialMountYaw = mount.getYawOffset(1f);
                this.initialMountPitch = mount.getPitchOffset(1f);
            } else {
                this.initialMountYaw = 0;
                this.initialMountPitch = 0;
            }
            this.initialAngleCaptured = true;
            setChanged();
        }

        // Control starts on the capture tick itself: when assemblyTicks reaches 20, the angles are
        // captured and updateControl is called in the same tick.
        if (initialAngleCaptured) {
            updateControl(level, contraptionEntity);
        }
    }

    /**
     * Does nothing without a linked position; the terminal is found through
     * SableHelper.findBlockEntity, and nothing happens if the block there is not a
     * CicTerminalBlockEntity, for example after it was broken.
     */
    private void updateControl(Level level, PitchOrientedContraptionEntity contraptionEntity) {
        if (cicPos == null) return;
        BlockEntity be = SableHelper.findBlockEntity(level, cicPos);
        if (be instanceof CicTerminalBlockEntity cic) {
            cic.tickCiwsControl(this, contraptionEntity, initialMountYaw, initialMountPitch);
        }
    }

    @Override
    protected void read(CompoundTag tag, HolderLookup.Provider lookupProvider, boolean clientPacket) {
        // A missing CicPosX key clears the link; absent angle, flag and counter keys read as 0, 0,
        // false and 0, but an absent LastContraptionUUID keeps its previous value.
        super.read(tag, lookupProvider, clientPacket);
        if (tag.contains("CicPosX")) {
            cicPos = new BlockPos(tag.getInt("CicPosX"), tag.getInt("CicPosY"), tag.getInt("CicPosZ"));
        } else {
            cicPos = null;
        }
        initialMountYaw = tag.getFloat("InitMountYaw");
        initialMountPitch = tag.getFloat("InitMountPitch");
        initialAngleCaptured = tag.getBoolean("InitAngleCaptured");
        if (tag.hasUUID("LastContraptionUUID")) {
            lastContraptionUUID = tag.getUUID("LastContraptionUUID");
        }
        assemblyTicks = tag.getInt("AssemblyTicks");
        // 加载装填状态
        magazineLoaded = tag.getBoolean("MagazineLoaded");
    }

    @Override
    protected void write(CompoundTag tag, HolderLookup.Provider lookupProvider, boolean clientPacket) {
        // The link is written only when set, matching read's null case; MagazineLoaded is saved as
        // true if a magazine is present or the flag is set.
        super.write(tag, lookupProvider, clientPacket);
        if (cicPos != null) {
            tag.putInt("CicPosX", cicPos.getX());
            tag.putInt("CicPosY", cicPos.getY());
            tag.putInt("CicPosZ", cicPos.getZ());
        }
        tag.putFloat("InitMountYaw", initialMountYaw);
        tag.putFloat("InitMountPitch", initialMountPitch);
        tag.putBoolean("InitAngleCaptured", initialAngleCaptured);
        if (lastContraptionUUID != null) {
            tag.putUUID("LastContraptionUUID", lastContraptionUUID);
        }
        tag.putInt("AssemblyTicks", assemblyTicks);
        //保存装填状态
        tag.putBoolean("MagazineLoaded", !getMagazine().isEmpty() || magazineLoaded);
    }

    /**
     * No animation controllers, as in the barrel entity.
     */
    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {}

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }
}
