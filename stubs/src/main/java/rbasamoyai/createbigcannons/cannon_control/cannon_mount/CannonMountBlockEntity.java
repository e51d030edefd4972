// Stand-in for the host class rbasamoyai.createbigcannons.cannon_control.cannon_mount.CannonMountBlockEntity.
package rbasamoyai.createbigcannons.cannon_control.cannon_mount;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.items.IItemHandler;

import rbasamoyai.createbigcannons.cannon_control.ControlPitchContraption;
import rbasamoyai.createbigcannons.cannon_control.contraption.MountedAutocannonContraption;
import rbasamoyai.createbigcannons.cannon_control.contraption.PitchOrientedContraptionEntity;
import rbasamoyai.createbigcannons.cannons.autocannon.AutocannonBaseBlock;
import rbasamoyai.createbigcannons.munitions.autocannon.ammo_container.AutocannonAmmoContainerBlock;

/**
 * Cannon mount: aims the cannon on top of it (yaw and pitch in degrees) and assembles it into a
 * {@link PitchOrientedContraptionEntity} on a rising assembly signal (back into blocks on a falling
 * one). While the fire signal is on, each tick tries a shot.
 */
public class CannonMountBlockEntity extends BlockEntity implements ControlPitchContraption {
    /** Most blocks one cannon may have. */
    public static final int MAX_CANNON_BLOCKS = 64;

    private float yaw;
    private float pitch;
    private float prevYaw;
    private float prevPitch;
    private boolean firePowered;
    private int firePower;
    private PitchOrientedContraptionEntity mountedContraption;

    public CannonMountBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    /** Yaw between the last two values set, at the given fraction (1 = the latest). */
    public float getYawOffset(float partialTicks) {
        return Mth.lerp(partialTicks, prevYaw, yaw);
    }

    /** Pitch between the last two values set, at the given fraction (1 = the latest). */
    public float getPitchOffset(float partialTicks) {
        return Mth.lerp(partialTicks, prevPitch, pitch);
    }

    public void setYaw(float yaw) {
        this.prevYaw = this.yaw;
        this.yaw = yaw;
        setChanged();
    }

    public void setPitch(float pitch) {
        this.prevPitch = this.pitch;
        this.pitch = pitch;
        setChanged();
    }

    /** Saves and sends the mount's state to clients. */
    public void sendData() {
        setChanged();
        if (level != null && !level.isClientSide) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
        }
    }

    public PitchOrientedContraptionEntity getContraption() {
        return mountedContraption;
    }

    /** The assembled cannon's rounds, from any side; null while nothing is assembled. */
    public IItemHandler getItemHandler(Direction side) {
        return mountedContraption == null ? null : mountedContraption.getItemHandler();
    }

    /**
     * Redstone input: a change of the assembly signal assembles (on) or disassembles (off) the
     * cannon; the fire signal and its strength are kept for the tick.
     */
    public void onRedstoneUpdate(boolean assemblyPowered, boolean prevAssemblyPowered, boolean firePowered,
                                 boolean prevFirePowered, int firePower) {
        if (assemblyPowered != prevAssemblyPowered) {
            if (assemblyPowered) assemble();
            else disassemble();
        }
        this.firePowered = firePowered;
        this.firePower = firePowered ? firePower : 0;
    }

    /** One tick: forgets a removed cannon, and fires while the fire signal is on. */
    public void tick() {
        if (mountedContraption != null && mountedContraption.isRemoved()) {
            mountedContraption = null;
        }
        if (firePowered && firePower > 0 && mountedContraption != null) {
            mountedContraption.tryFiringShot();
        }
    }

    /**
     * Turns the autocannon blocks and ammo containers connected to the block above the mount into
     * a contraption entity. Server only; does nothing when already assembled or nothing is there.
     */
    public void assemble() {
        if (level == null || level.isClientSide || mountedContraption != null) return;
        BlockPos anchor = worldPosition.above();
        Set<BlockPos> found = new LinkedHashSet<>();
        Deque<BlockPos> queue = new ArrayDeque<>();
        queue.add(anchor);
        while (!queue.isEmpty() && found.size() < MAX_CANNON_BLOCKS) {
            BlockPos pos = queue.poll();
            if (found.contains(pos)) continue;
            BlockState state = level.getBlockState(pos);
            if (!(state.getBlock() instanceof AutocannonBaseBlock<?>) && !(state.getBlock() instanceof AutocannonAmmoContainerBlock)) {
                continue;
            }
            found.add(pos);
            for (Direction d : Direction.values()) {
                queue.add(pos.relative(d));
            }
        }
        if (found.isEmpty()) return;

        BlockState anchorState = level.getBlockState(anchor);
        Direction facing = anchorState.hasProperty(AutocannonBaseBlock.FACING) ? anchorState.getValue(AutocannonBaseBlock.FACING) : Direction.NORTH;
        PitchOrientedContraptionEntity entity = new PitchOrientedContraptionEntity(PitchOrientedContraptionEntity.TYPE, level);
        entity.setController(this, facing);
        Vec3 center = Vec3.atCenterOf(anchor);
        entity.setPos(center.x, center.y, center.z);

        HolderLookup.Provider registries = RegistryAccess.EMPTY;
        MountedAutocannonContraption contraption = entity.getContraption();
        for (BlockPos pos : found) {
            BlockState state = level.getBlockState(pos);
            BlockEntity be = level.getBlockEntity(pos);
            CompoundTag data = be != null ? be.saveWithoutMetadata(registries) : null;
            BlockPos local = pos.subtract(anchor);
            contraption.blocks.put(local, new MountedAutocannonContraption.BlockInfo(local, state, data));
            if (data != null && state.getBlock() instanceof EntityBlock entityBlock) {
                BlockEntity moved = entityBlock.newBlockEntity(pos, state);
                if (moved != null) {
                    moved.loadWithComponents(data, registries);
                    moved.setLevel(level);
                    contraption.presentBlockEntities.put(local, moved);
                }
            }
        }
        for (BlockPos pos : found) {
            level.removeBlockEntity(pos);
            level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
        }
        level.addFreshEntity(entity);
        mountedContraption = entity;
        sendData();
    }

    /** Puts the cannon's blocks back above the mount, with their current data, and removes the entity. */
    public void disassemble() {
        if (level == null || level.isClientSide || mountedContraption == null) return;
        PitchOrientedContraptionEntity entity = mountedContraption;
        mountedContraption = null;
        BlockPos anchor = worldPosition.above();
        HolderLookup.Provider registries = RegistryAccess.EMPTY;
        MountedAutocannonContraption contraption = entity.getContraption();
        List<Map.Entry<BlockPos, MountedAutocannonContraption.BlockInfo>> infos = new ArrayList<>(contraption.blocks.entrySet());
        for (Map.Entry<BlockPos, MountedAutocannonContraption.BlockInfo> entry : infos) {
            BlockPos pos = anchor.offset(entry.getKey());
            level.setBlock(pos, entry.getValue().state(), 3);
            BlockEntity live = contraption.presentBlockEntities.get(entry.getKey());
            CompoundTag data = live != null ? live.saveWithoutMetadata(registries) : entry.getValue().nbt();
            BlockEntity placed = level.getBlockEntity(pos);
            if (placed != null && data != null) {
                placed.loadWithComponents(data, registries);
                placed.setChanged();
            }
        }
        entity.discard();
        sendData();
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putFloat("Yaw", yaw);
        tag.putFloat("Pitch", pitch);
        tag.putBoolean("FirePowered", firePowered);
        tag.putInt("FirePower", firePower);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        prevYaw = yaw;
        prevPitch = pitch;
        yaw = tag.getFloat("Yaw");
        pitch = tag.getFloat("Pitch");
        firePowered = tag.getBoolean("FirePowered");
        firePower = tag.getInt("FirePower");
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        tag.putFloat("Yaw", yaw);
        tag.putFloat("Pitch", pitch);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
