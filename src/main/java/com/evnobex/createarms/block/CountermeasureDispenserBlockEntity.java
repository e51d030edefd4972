package com.evnobex.createarms.block;

import com.evnobex.createarms.entity.ChaffEntity;
import com.evnobex.createarms.entity.FlareEntity;
import com.evnobex.createarms.register.ModBlocks;
import com.evnobex.createarms.register.ModEntities;
import com.evnobex.createarms.register.ModItems;
import com.evnobex.createarms.util.SableHelper;

import dev.ryanhcode.sable.companion.SableCompanion;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoBlockEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Holds chaff (slot 0) and flares (slot 1), saved and synced to clients for the MFD and helmet
 * counters. A CMDS release ejects one decoy of each requested kind out of the FACING side.
 */
public class CountermeasureDispenserBlockEntity extends BlockEntity implements GeoBlockEntity {

    public static final int CHAFF_SLOT = 0;
    public static final int FLARE_SLOT = 1;

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    private final SimpleContainer inventory = new SimpleContainer(2);

    public CountermeasureDispenserBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlocks.COUNTERMEASURE_DISPENSER_BE.get(), pos, state);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }

    /**
     * The live container. Callers that change it directly skip the save mark and the client sync.
     */
    public SimpleContainer getInventory() {
        return inventory;
    }

    /**
     * Moves as many chaff or flares from the stack as fit into their slot and returns how many
     * moved. Any other item moves nothing.
     */
    public int insertCountermeasure(ItemStack stack) {
        int slot;
        if (stack.is(ModItems.CHAFF_ITEM.get())) slot = CHAFF_SLOT;
        else if (stack.is(ModItems.FLARE_ITEM.get())) slot = FLARE_SLOT;
        else return 0;

        // An empty slot counts 0.
        int stored = inventory.getItem(slot).getCount();
        int toAdd = Math.min(stack.getCount(), stack.getMaxStackSize() - stored);
        if (toAdd <= 0) return 0;
        inventory.setItem(slot, stack.copyWithCount(stored + toAdd));
        stack.shrink(toAdd);
        sync();
        return toAdd;
    }

    /**
     * Mode 0 releases a flare, 1 a chaff bundle, anything else one of each. A kind whose slot is
     * empty is skipped. Runs on the server only.
     */
    public void deployOverride(int mode) {
        if (level == null || level.isClientSide) return;
        boolean deployed = false;
        if (mode != 1 && !inventory.getItem(FLARE_SLOT).isEmpty()) {
            deployed |= release(new FlareEntity(ModEntities.FLARE.get(), level), FLARE_SLOT);
        }
        if (mode != 0 && !inventory.getItem(CHAFF_SLOT).isEmpty()) {
            deployed |= release(new ChaffEntity(ModEntities.CHAFF.get(), level), CHAFF_SLOT);
        }
        if (deployed) {
            sync();
        }
    }

    /**
     * Spawns the decoy just outside the FACING side, in world space when the dispenser rides a
     * sub-level, moving outward at 0.5 blocks per tick plus the carrier's velocity. Uses one item.
     */
    private boolean release(Entity decoy, int slot) {
        Direction facing = getBlockState().hasProperty(CountermeasureDispenserBlock.FACING)
                ? getBlockState().getValue(CountermeasureDispenserBlock.FACING) : Direction.DOWN;
        Vec3 center = Vec3.atCenterOf(worldPosition);
        Vec3 outLocal = center.add(facing.getStepX(), facing.getStepY(), facing.getStepZ());
        Vec3 worldCenter = SableHelper.projectToWorld(level, center);
        Vec3 worldOut = SableHelper.projectToWorld(level, outLocal);
        Vec3 dir = worldOut.subtract(worldCenter).normalize();

        Vec3 carrierVelocity = Vec3.ZERO;
        try {
            Vec3 vel = SableCompanion.INSTANCE.getVelocity(level, center);
            if (vel != null) carrierVelocity = vel;
        } catch (Exception ignored) {}

        Vec3 spawnPos = worldCenter.add(dir.scale(1.0));
        decoy.setPos(spawnPos.x, spawnPos.y, spawnPos.z);
        decoy.setDeltaMovement(dir.scale(0.5).add(carrierVelocity));
        if (!level.addFreshEntity(decoy)) return false;

        ItemStack stored = inventory.getItem(slot).copy();
        stored.shrink(1);
        inventory.setItem(slot, stored.isEmpty() ? ItemStack.EMPTY : stored);
        return true;
    }

    private void sync() {
        setChanged();
        if (level != null && !level.isClientSide) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
        }
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Missing keys load as empty slots.
        inventory.setItem(CHAFF_SLOT, ItemStack.parseOptional(registries, tag.getCompound("Chaff")));
        inventory.setItem(FLARE_SLOT, ItemStack.parseOptional(registries, tag.getCompound("Flares")));
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // Empty slots are not written.
        if (!inventory.getItem(CHAFF_SLOT).isEmpty()) {
            tag.put("Chaff", inventory.getItem(CHAFF_SLOT).saveOptional(registries));
        }
        if (!inventory.getItem(FLARE_SLOT).isEmpty()) {
            tag.put("Flares", inventory.getItem(FLARE_SLOT).saveOptional(registries));
        }
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
