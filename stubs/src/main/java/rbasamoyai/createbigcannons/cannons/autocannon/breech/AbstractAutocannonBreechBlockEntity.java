// Stand-in for the host class rbasamoyai.createbigcannons.cannons.autocannon.breech.AbstractAutocannonBreechBlockEntity.
package rbasamoyai.createbigcannons.cannons.autocannon.breech;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import rbasamoyai.createbigcannons.cannon_control.contraption.PitchOrientedContraptionEntity;
import rbasamoyai.createbigcannons.cannons.autocannon.AutocannonBlockEntity;
import rbasamoyai.createbigcannons.index.CBCDataComponents;
import rbasamoyai.createbigcannons.munitions.autocannon.ammo_container.AutocannonAmmoContainerItem;

/**
 * Breech of an autocannon. It holds a magazine (an ammo container item stack); each shot takes one
 * round from it (a tracer every "spacing" rounds while tracers last) and starts a cooldown that
 * counts down by one each tick, placed or assembled.
 */
public abstract class AbstractAutocannonBreechBlockEntity extends AutocannonBlockEntity {
    /** Ticks between two shots. */
    public static final int FIRE_COOLDOWN = 6;

    private int firingCooldown;
    private int roundsSinceTracer;
    private ItemStack magazine = ItemStack.EMPTY;
    private ItemStack outputBuffer = ItemStack.EMPTY;

    protected AbstractAutocannonBreechBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void tick() {
        super.tick();
        if (firingCooldown > 0) firingCooldown--;
    }

    /** Tick while the breech is part of an assembled cannon; pos is its place in the contraption. */
    public void tickFromContraption(Level level, PitchOrientedContraptionEntity contraptionEntity, BlockPos pos) {
        if (firingCooldown > 0) firingCooldown--;
    }

    public ItemStack getMagazine() {
        return magazine;
    }

    public void setMagazine(ItemStack magazine) {
        this.magazine = magazine == null ? ItemStack.EMPTY : magazine;
        setChanged();
    }

    public void setOutputBuffer(ItemStack outputBuffer) {
        this.outputBuffer = outputBuffer == null ? ItemStack.EMPTY : outputBuffer;
    }

    /** True when the cooldown is over and the magazine holds a round. */
    public boolean canFire() {
        return firingCooldown <= 0 && !magazine.isEmpty()
                && (!AutocannonAmmoContainerItem.getMainAmmoStack(magazine).isEmpty()
                || !AutocannonAmmoContainerItem.getTracerAmmoStack(magazine).isEmpty());
    }

    /**
     * Fires one shot if it can: takes the next round out of the magazine, starts the cooldown and
     * returns the round used (count 1). Returns EMPTY when it cannot fire.
     */
    public ItemStack fireRound() {
        if (!canFire()) return ItemStack.EMPTY;
        ItemStack main = AutocannonAmmoContainerItem.getMainAmmoStack(magazine);
        ItemStack tracers = AutocannonAmmoContainerItem.getTracerAmmoStack(magazine);
        int spacing = AutocannonAmmoContainerItem.getTracerSpacing(magazine);
        boolean tracer = !tracers.isEmpty() && (main.isEmpty() || roundsSinceTracer + 1 >= spacing);
        ItemStack source = tracer ? tracers : main;
        ItemStack round = source.copyWithCount(1);
        ItemStack left = source.copyWithCount(source.getCount() - 1);
        magazine.set(tracer ? CBCDataComponents.TRACERS : CBCDataComponents.AMMO,
                ItemContainerContents.fromItems(left.isEmpty() ? List.of() : List.of(left)));
        roundsSinceTracer = tracer ? 0 : roundsSinceTracer + 1;
        firingCooldown = FIRE_COOLDOWN;
        setChanged();
        return round;
    }

    @Override
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.read(tag, registries, clientPacket);
        firingCooldown = tag.getInt("FiringCooldown");
        roundsSinceTracer = tag.getInt("RoundsSinceTracer");
        magazine = tag.contains("Magazine") ? ItemStack.parseOptional(registries, tag.getCompound("Magazine")) : ItemStack.EMPTY;
        if (!magazine.isEmpty()) {
            // The magazine's rounds are kept beside it, as item saving keeps no ammo components.
            ItemStack main = ItemStack.parseOptional(registries, tag.getCompound("MagazineAmmo"));
            ItemStack tracers = ItemStack.parseOptional(registries, tag.getCompound("MagazineTracers"));
            magazine.set(CBCDataComponents.AMMO, ItemContainerContents.fromItems(main.isEmpty() ? List.of() : List.of(main)));
            magazine.set(CBCDataComponents.TRACERS, ItemContainerContents.fromItems(tracers.isEmpty() ? List.of() : List.of(tracers)));
            if (tag.contains("MagazineSpacing")) magazine.set(CBCDataComponents.TRACER_SPACING, tag.getInt("MagazineSpacing"));
        }
        outputBuffer = tag.contains("OutputBuffer") ? ItemStack.parseOptional(registries, tag.getCompound("OutputBuffer")) : ItemStack.EMPTY;
    }

    @Override
    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(tag, registries, clientPacket);
        tag.putInt("FiringCooldown", firingCooldown);
        tag.putInt("RoundsSinceTracer", roundsSinceTracer);
        if (!magazine.isEmpty()) {
            tag.put("Magazine", magazine.saveOptional(registries));
            tag.put("MagazineAmmo", AutocannonAmmoContainerItem.getMainAmmoStack(magazine).saveOptional(registries));
            tag.put("MagazineTracers", AutocannonAmmoContainerItem.getTracerAmmoStack(magazine).saveOptional(registries));
            Integer spacing = magazine.get(CBCDataComponents.TRACER_SPACING);
            if (spacing != null) tag.putInt("MagazineSpacing", spacing);
        }
        if (!outputBuffer.isEmpty()) tag.put("OutputBuffer", outputBuffer.saveOptional(registries));
    }
}
