// Stand-in for the host class net.minecraft.world.entity.LivingEntity.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** An entity with health and equipment (hands and armour). */
public abstract class LivingEntity extends Entity {

    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;

    protected LivingEntity(EntityType<? extends LivingEntity> entityType, Level level) {
        super(entityType, level);
        this.health = this.getMaxHealth();
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    // --- health ---

    public float getHealth() {
        return this.health;
    }

    public void setHealth(float health) {
        this.health = Math.clamp(health, 0.0F, this.getMaxHealth());
    }

    public float getMaxHealth() {
        // A fixed 20 in this stub, unlike Minecraft, which reads the max-health attribute.
        return 20.0F;
    }

    public boolean isDeadOrDying() {
        return this.health <= 0.0F;
    }

    @Override
    public boolean isAlive() {
        return !this.isRemoved() && this.health > 0.0F;
    }

    /** Takes the damage, less one twenty-fifth per armour point (up to 20 points), off the health. */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (this.isInvulnerableTo(source) || this.isDeadOrDying()) {
            return false;
        }
        // Armour here is a flat cut of up to 80 percent, with no toughness and no hurt cooldown,
        // unlike Minecraft's damage rules.
        float armor = Math.min(20, this.getArmorValue());
        this.setHealth(this.health - amount * (1.0F - armor / 25.0F));
        if (this.isDeadOrDying()) {
            this.die(source);
        }
        return true;
    }

    public void die(DamageSource source) {
        // The entity is removed at once here, while Minecraft's LivingEntity drops its loot and
        // removes it only after the death animation.
        this.remove(RemovalReason.KILLED);
    }

    public int getArmorValue() {
        int armor = 0;
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            if (slot.isArmor() && this.getItemBySlot(slot).getItem() instanceof ArmorItem item) {
                armor += item.getDefense();
            }
        }
        return armor;
    }

    // --- equipment ---

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return this.equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        this.equipment.put(slot, stack);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return this.getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        this.setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public ItemStack getMainHandItem() {
        return this.getItemBySlot(EquipmentSlot.MAINHAND);
    }

    public ItemStack getOffhandItem() {
        return this.getItemBySlot(EquipmentSlot.OFFHAND);
    }

    // --- saving ---

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putFloat("Health", this.health);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        if (tag.contains("Health")) {
            this.health = tag.getFloat("Health");
        }
    }
}
