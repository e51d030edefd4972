package com.evnobex.createarms.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Infrared decoy flare. After release it falls under drag and gravity, burning with flame and
 * smoke particles, and burns out after about 5 seconds. IR seekers search for it by class.
 */
public class FlareEntity extends Entity {

    /**
     * The tick count is saved, so the burn time survives reloads.
     */
    private int ticksAlive = 0;

    public FlareEntity(EntityType<?> entityType, Level level) {
        super(entityType, level);
    }

    @Override
    protected void defineSynchedData(net.minecraft.network.syncher.SynchedEntityData.Builder builder) {
        // No synced data
    }

    @Override
    public void tick() {
        super.tick();
        ticksAlive++;

        // Only the server discards. Since 20 × 5 = 100, removal happens on tick 101.
        if (!this.level().isClientSide && ticksAlive > 20 * 5) {
            this.discard();
            return;
        }

        Vec3 velocity = this.getDeltaMovement();
        // Each tick keeps 92% of velocity and subtracts 0.03 vertically, so a flare drops faster
        // than chaff. This runs on both sides, so the client moves the entity itself.
        this.setDeltaMovement(velocity.scale(0.92).add(0.0, -0.03, 0.0));
        this.move(net.minecraft.world.entity.MoverType.SELF, this.getDeltaMovement());

        // Burning trail on the client
        if (this.level().isClientSide) {
            for (int i = 0; i < 2; i++) {
                // Particles spread within ±0.15 blocks of the entity per axis.
                double spreadX = (random.nextDouble() - 0.5) * 0.3;
                double spreadY = (random.nextDouble() - 0.5) * 0.3;
                double spreadZ = (random.nextDouble() - 0.5) * 0.3;

                this.level().addParticle(
                    net.minecraft.core.particles.ParticleTypes.FLAME,
                    this.getX() + spreadX,
                    this.getY() + spreadY,
                    this.getZ() + spreadZ,
                    0, 0, 0
                );
            }
            this.level().addParticle(
                net.minecraft.core.particles.ParticleTypes.SMOKE,
                this.getX(), this.getY(), this.getZ(),
                0, 0.02, 0
            );
        }
    }

    @Override
    protected void readAdditionalSaveData(net.minecraft.nbt.CompoundTag tag) {
        this.ticksAlive = tag.getInt("TicksAlive");
    }

    @Override
    protected void addAdditionalSaveData(net.minecraft.nbt.CompoundTag tag) {
        tag.putInt("TicksAlive", this.ticksAlive);
    }

    @Override
    public net.minecraft.network.protocol.Packet<net.minecraft.network.protocol.game.ClientGamePacketListener> getAddEntityPacket(net.minecraft.server.level.ServerEntity entity) {
        // The standard spawn packet makes the entity appear on clients.
        return new net.minecraft.network.protocol.game.ClientboundAddEntityPacket(this, entity);
    }
}
