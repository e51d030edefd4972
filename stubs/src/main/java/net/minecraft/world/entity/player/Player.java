// Stand-in for the host class net.minecraft.world.entity.player.Player.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * A player: inventory (hands and armour live in it), abilities, a permission level (an operator by
 * default), and the chat and action-bar lines shown to it, kept as plain strings.
 */
public abstract class Player extends LivingEntity {

    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private int permissionLevel = 4;
    private final List<String> chatMessages = new ArrayList<>();
    private final List<String> actionBarMessages = new ArrayList<>();

    public Player(Level level, BlockPos pos, float yRot, UUID uuid, String name) {
        super(EntityType.PLAYER, level);
        this.setUUID(uuid);
        this.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, yRot, 0.0F);
    }

    public Inventory getInventory() {
        return this.inventory;
    }

    public boolean isCreative() {
        return this.abilities.instabuild;
    }

    public boolean mayBuild() {
        return this.abilities.mayBuild;
    }

    public boolean isSecondaryUseActive() {
        return this.isShiftKeyDown();
    }

    @Override
    public boolean isPickable() {
        return !this.isSpectator();
    }

    // --- name and permissions ---

    public boolean hasPermissions(int level) {
        return this.permissionLevel >= level;
    }

    public void setPermissionLevel(int permissionLevel) {
        this.permissionLevel = permissionLevel;
    }

    // --- messages ---

    /** Records the text as an action-bar line (overlay) or a chat line. */
    public void displayClientMessage(Component message, boolean overlay) {
        (overlay ? this.actionBarMessages : this.chatMessages).add(message.getString());
    }

    public void sendSystemMessage(Component message) {
        this.chatMessages.add(message.getString());
    }

    public List<String> getChatMessages() {
        return this.chatMessages;
    }

    public List<String> getActionBarMessages() {
        return this.actionBarMessages;
    }

    // --- items ---

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> this.inventory.getSelected();
            case OFFHAND -> this.inventory.offhand.get(0);
            default -> this.inventory.armor.get(slot.getIndex());
        };
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> this.inventory.setItem(this.inventory.selected, stack);
            case OFFHAND -> this.inventory.offhand.set(0, stack);
            default -> this.inventory.armor.set(slot.getIndex(), stack);
        }
    }

    /** Throws the stack out in front of the player as an item entity. */
    public ItemEntity drop(ItemStack stack, boolean includeThrowerName) {
        if (stack.isEmpty()) {
            return null;
        }
        ItemEntity item = new ItemEntity(this.level(), this.getX(), this.getEyeY() - 0.3, this.getZ(), stack);
        Vec3 look = this.getLookAngle();
        item.setDeltaMovement(look.x * 0.3, look.y * 0.3 + 0.1, look.z * 0.3);
        if (!this.level().isClientSide) {
            this.level().addFreshEntity(item);
        }
        return item;
    }

    /** Players are not removed when they die; they are left at zero health. */
    @Override
    public void die(DamageSource source) {
    }
}
