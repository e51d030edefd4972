// Stand-in for the host class rbasamoyai.createbigcannons.cannon_control.contraption.PitchOrientedContraptionEntity.
package rbasamoyai.createbigcannons.cannon_control.contraption;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.items.IItemHandler;

import org.joml.Quaterniond;
import org.joml.Vector3d;

import rbasamoyai.createbigcannons.cannon_control.ControlPitchContraption;
import rbasamoyai.createbigcannons.cannons.autocannon.breech.AbstractAutocannonBreechBlockEntity;
import rbasamoyai.createbigcannons.munitions.autocannon.ammo_container.AutocannonAmmoContainerItem;
import rbasamoyai.createbigcannons.munitions.autocannon.ammo_container.IAutocannonAmmoContainerContainer;

/**
 * An assembled cannon as an entity: it carries the cannon's blocks, ticks their breeches, and is
 * aimed by its controller. Local position (0, 0, 0) is the anchor block, centred on the entity.
 */
public class PitchOrientedContraptionEntity extends Entity {
    public static final EntityType<PitchOrientedContraptionEntity> TYPE =
            EntityType.Builder.<PitchOrientedContraptionEntity>of(PitchOrientedContraptionEntity::new, MobCategory.MISC)
                    .sized(1.0f, 1.0f)
                    .build("pitch_contraption");

    private final MountedAutocannonContraption contraption = new MountedAutocannonContraption();
    private ControlPitchContraption controller;
    private Direction initialOrientation = Direction.NORTH;

    public PitchOrientedContraptionEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    /** Sets who aims this cannon and which way it faced when assembled. */
    public void setController(ControlPitchContraption controller, Direction initialOrientation) {
        this.controller = controller;
        this.initialOrientation = initialOrientation;
    }

    /**
     * The controller set at assembly; otherwise (as on a client copy) the controlling block entity
     * right below the anchor block, if there is one.
     */
    public ControlPitchContraption getController() {
        if (controller == null && level() != null) {
            BlockEntity below = level().getBlockEntity(BlockPos.containing(position()).below());
            if (below instanceof ControlPitchContraption found) return found;
        }
        return controller;
    }

    public Direction getInitialOrientation() {
        return initialOrientation;
    }

    public MountedAutocannonContraption getContraption() {
        return contraption;
    }

    /**
     * Local contraption coordinates (anchor block at 0..1) to world coordinates, turned by the
     * entity's yaw and pitch. The partial tick is not used: the current rotation is taken.
     */
    public Vec3 toWorldCoords(Vec3 localVec, float partialTicks) {
        Quaterniond rotation = new Quaterniond().rotationYXZ(Math.toRadians(-getYRot()), Math.toRadians(getXRot()), 0.0);
        Vector3d v = rotation.transform(new Vector3d(localVec.x - 0.5, localVec.y - 0.5, localVec.z - 0.5));
        return position().add(v.x, v.y, v.z);
    }

    /** Fires the cannon's breech once if it is ready and loaded. */
    public void tryFiringShot() {
        for (Object be : contraption.presentBlockEntities.values()) {
            if (be instanceof AbstractAutocannonBreechBlockEntity breech) {
                breech.fireRound();
                return;
            }
        }
    }

    /**
     * The rounds carried by the cannon: each breech magazine's main rounds and tracers, and each
     * ammo container's two slots. The view is read-only.
     */
    public IItemHandler getItemHandler() {
        List<ItemStack> stacks = new ArrayList<>();
        for (Object be : contraption.presentBlockEntities.values()) {
            if (be instanceof AbstractAutocannonBreechBlockEntity breech && !breech.getMagazine().isEmpty()) {
                stacks.add(AutocannonAmmoContainerItem.getMainAmmoStack(breech.getMagazine()));
                stacks.add(AutocannonAmmoContainerItem.getTracerAmmoStack(breech.getMagazine()));
            } else if (be instanceof IAutocannonAmmoContainerContainer container) {
                stacks.add(container.getMainAmmoStack().copy());
                stacks.add(container.getTracerStack().copy());
            }
        }
        return new IItemHandler() {
            @Override
            public int getSlots() {
                return stacks.size();
            }

            @Override
            public ItemStack getStackInSlot(int slot) {
                return slot >= 0 && slot < stacks.size() ? stacks.get(slot) : ItemStack.EMPTY;
            }
        };
    }

    @Override
    public void tick() {
        super.tick();
        for (Map.Entry<BlockPos, ?> entry : contraption.presentBlockEntities.entrySet()) {
            if (entry.getValue() instanceof AbstractAutocannonBreechBlockEntity breech) {
                breech.tickFromContraption(level(), this, entry.getKey());
            }
        }
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        if (tag.contains("InitialOrientation")) {
            int index = tag.getInt("InitialOrientation");
            if (index >= 0 && index < Direction.values().length) initialOrientation = Direction.values()[index];
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putInt("InitialOrientation", initialOrientation.ordinal());
    }
}
