/*
 * Countermeasure entity that drifts under drag and gravity and shows firework sparks on the
 * client. Both sides run the same motion update each tick, so client movement follows the same
 * decay. Only the server decides when the entity is removed.
 */
package com.evnobex.createarms.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * 干扰弹实体。
 * 发射后在阻力和重力下运动并产生粒子，约 7 秒后消失。
 */
public class ChaffEntity extends Entity {

    private int ticksAlive = 0;

    public ChaffEntity(EntityType<?> entityType, Level level) {
        super(entityType, level);
    }

    @Override
    protected void defineSynchedData(net.minecraft.network.syncher.SynchedEntityData.Builder builder) {
        // 无需同步数据
    }

    @Override
    public void tick() {
        super.tick();
        // The count runs on both sides, but only the server's count triggers removal.
        ticksAlive++;

        // Removal happens on the first tick where the count exceeds 140, that is tick 141, about 7
        // seconds at 20 ticks per second.
        if (!this.level().isClientSide && ticksAlive > 20 * 7) { // 大约 7 秒
            this.discard();
            return;
        }

        Vec3 velocity = this.getDeltaMovement();
        // Each tick keeps 85% of the velocity and subtracts 0.02 downward. Falling speed therefore
        // settles near 0.02 / 0.15 ≈ 0.133 blocks per tick.
        this.setDeltaMovement(velocity.scale(0.85).add(0.0, -0.02, 0.0)); // 阻力和重力
        this.move(net.minecraft.world.entity.MoverType.SELF, this.getDeltaMovement());

        // 客户端产生粒子
        if (this.level().isClientSide) {
            // 在周围随机位置生成粒子
            for (int i = 0; i < 5; i++) {
                // Each offset is uniform within ±2.5 blocks, spreading five sparks per tick over a
                // 5-block cube around the entity.
                double spreadX = (random.nextDouble() - 0.5) * 5.0;
                double spreadY = (random.nextDouble() - 0.5) * 5.0;
                double spreadZ = (random.nextDouble() - 0.5) * 5.0;

                this.level().addParticle(
                    net.minecraft.core.particles.ParticleTypes.FIREWORK,
                    this.getX() + spreadX,
                    this.getY() + spreadY,
                    this.getZ() + spreadZ,
                    0, 0, 0
                );
            }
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
        // Uses the standard add-entity packet, so clients create the entity and run the same tick
        // logic.
        return new net.minecraft.network.protocol.game.ClientboundAddEntityPacket(this, entity);
    }
}
