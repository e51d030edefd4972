// Stand-in for the host class net.minecraft.world.entity.item.ItemEntity.
package net.minecraft.world.entity.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A dropped stack lying in the world; it falls until it rests on a block. */
public class ItemEntity extends Entity {
    private ItemStack item = ItemStack.EMPTY;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        this(EntityType.ITEM, level);
        this.setPos(x, y, z);
        this.item = item;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    public void tick() {
        super.tick();
        if (this.item.isEmpty()) {
            this.discard();
            return;
        }
        this.setDeltaMovement(this.getDeltaMovement().scale(0.98).add(0.0, -0.04, 0.0));
        this.move(MoverType.SELF, this.getDeltaMovement());
        // Landing in a block puts the item on top of it and stops it.
        if (!this.level().getBlockState(this.blockPosition()).isAir()) {
            this.setPos(this.getX(), this.blockPosition().getY() + 1.0, this.getZ());
            this.setDeltaMovement(0.0, 0.0, 0.0);
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        if (!this.item.isEmpty()) {
            tag.put("Item", this.item.save(null));
        }
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        this.item = ItemStack.parseOptional(null, tag.getCompound("Item"));
    }
}
