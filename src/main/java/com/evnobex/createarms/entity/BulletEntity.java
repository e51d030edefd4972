/*
 * Bullet simulated on the server that moves by hand instead of through entity physics. Each server
 * tick it ages, checks its move vector for an entity or block hit, then applies a small downward
 * pull and moves. Clients only step the position and draw a crit particle. A hit either damages
 * and pushes an entity or adds damage to a block; block damage is kept in static maps shared by
 * all bullets. An explosive bullet then blows up, and the bullet is discarded.
 */
package com.evnobex.createarms.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class BulletEntity extends Entity {

    /**
     * Counts ticks lived on the server. It is saved as Life, so a reloaded bullet keeps its
     * remaining time.
     */
    private int life = 0;
    private static final int MAX_LIFE = 60; // 约3秒
    private long lastChunkPos = 0;

    public BulletEntity(EntityType<?> entityType, Level level) {
        super(entityType, level);
        this.noPhysics = true; // 关闭原生碰撞检测，在 tick 中手动处理
    }

    @Override
    protected void defineSynchedData(net.minecraft.network.syncher.SynchedEntityData.Builder builder) {
    }

    /**
     * Damage from all bullets accumulates per block position within one dimension. An entry is
     * removed only when that block breaks.
     */
    private static final java.util.Map<net.minecraft.core.BlockPos, Float> blockDamage = new java.util.concurrent.ConcurrentHashMap<>();
    /**
     * Records the dimension in which each damaged block's entry was made. Damage counts toward a
     * later hit only when this matches that hit's dimension.
     */
    private static final java.util.Map<net.minecraft.core.BlockPos, net.minecraft.resources.ResourceKey<Level>> blockDamageLevel = new java.util.concurrent.ConcurrentHashMap<>();

    public record TicketRecord(net.minecraft.server.level.ServerLevel level, net.minecraft.world.level.ChunkPos chunkPos) {}
    public static final java.util.Set<TicketRecord> ACTIVE_TICKETS = java.util.concurrent.ConcurrentHashMap.newKeySet();

    /**
     * When set, block hits deal 2.0 instead of 0.8, and every hit ends in a radius-4 explosion.
     */
    private boolean explosive = false;

    public boolean isExplosive() {
        return explosive;
    }

    public void setExplosive(boolean explosive) {
        this.explosive = explosive;
    }

    private final java.util.Set<net.minecraft.world.level.ChunkPos> activeTickets = new java.util.HashSet<>();

    private void clearAllTickets(net.minecraft.server.level.ServerLevel serverLevel) {
        for (net.minecraft.world.level.ChunkPos pos : activeTickets) {
            TicketRecord tr = new TicketRecord(serverLevel, pos);
            if (ACTIVE_TICKETS.contains(tr)) {
                serverLevel.getChunkSource().removeRegionTicket(net.minecraft.server.level.TicketType.PORTAL, pos, 3, pos.getWorldPosition());
                ACTIVE_TICKETS.remove(tr);
            }
        }
        activeTickets.clear();
    }

    /**
     * On the server, this bullet's chunk tickets are released before the normal removal; on the
     * client only the superclass runs.
     */
    @Override
    public void remove(RemovalReason reason) {
        if (!this.level().isClientSide && this.level() instanceof net.minecraft.server.level.ServerLevel serverLevel) {
            clearAllTickets(serverLevel);
        }
        super.remove(reason);
    }

    @Override
    public void tick() {
        super.tick();

        if (!this.level().isClientSide) {


            life++;
            // The bullet is discarded on the tick life reaches 60, so it moves on at most 59
            // server ticks.
            if (life >= MAX_LIFE) {
                discard();
                return;
            }

            // 手动碰撞检测
            Vec3 pos = this.position();
            // The hit test below runs along the current motion from the current position, before
            // the move. So anything between here and nextPos is found even at high speed.
            Vec3 motion = this.getDeltaMovement();
            Vec3 nextPos = pos.add(motion);

            // 检测碰撞
            net.minecraft.world.phys.HitResult hitResult = net.minecraft.world.entity.projectile.ProjectileUtil.getHitResultOnMoveVector(
                this, this::canHitEntity
            );

            if (hitResult.getType() != net.minecraft.world.phys.HitResult.Type.MISS) {
                this.onHit(hitResult);
            }

            // 应用运动和重力 (无阻力, Gravity = 0.005)
            this.setDeltaMovement(motion.x, motion.y - 0.005, motion.z);
            // Gravity is applied only after this tick's hit test and move have used the old
            // motion. A vertical speed of 0 becomes -0.005, then -0.010 the next tick, with no
            // drag.
            this.setPos(nextPos.x, nextPos.y, nextPos.z);
        } else {
            // Client side rendering - simple linear interpolation 
            Vec3 pos = this.position();
            this.level().addParticle(net.minecraft.core.particles.ParticleTypes.CRIT, pos.x, pos.y, pos.z, 0, 0, 0);
            // Clients advance by the synced motion each tick, with no hit tests or gravity.
            this.setPos(pos.x + this.getDeltaMovement().x, pos.y + this.getDeltaMovement().y, pos.z + this.getDeltaMovement().z);
        }
    }

    protected boolean canHitEntity(net.minecraft.world.entity.Entity entity) {
        // Spectators, dead entities and entities that cannot be picked are never hit.
        return !entity.isSpectator() && entity.isAlive() && entity.isPickable();
    }

    protected void onHit(net.minecraft.world.phys.HitResult result) {
        if (!this.level().isClientSide) {
            net.minecraft.server.level.ServerLevel serverLevel = (net.minecraft.server.level.ServerLevel) this.level();
            
            if (result.getType() == net.minecraft.world.phys.HitResult.Type.ENTITY) {
                net.minecraft.world.phys.EntityHitResult entityHit = (net.minecraft.world.phys.EntityHitResult) result;
                net.minecraft.world.entity.Entity hitEntity = entityHit.getEntity();

                net.minecraft.world.damagesource.DamageSource source = this.level().damageSources().explosion(null, null);
                // Entities take a flat 8.0 from an explosion damage source with no entity
                // attached, whatever the bullet's speed.
                hitEntity.hurt(source, 8.0f);
                
                // 推开实体
                Vec3 motion = this.getDeltaMovement().normalize().scale(0.3);
                // The push is 0.3 along the bullet's travel direction.
                hitEntity.push(motion.x, motion.y, motion.z);
            } else if (result.getType() == net.minecraft.world.phys.HitResult.Type.BLOCK) {
                net.minecraft.world.phys.BlockHitResult blockHit = (net.minecraft.world.phys.BlockHitResult) result;
                net.minecraft.core.BlockPos hitPos = blockHit.getBlockPos();
                net.minecraft.world.level.block.state.BlockState hitState = this.level().getBlockState(hitPos);
                
                float hardness = hitState.getDestroySpeed(this.level(), hitPos);
                // A negative hardness marks an unbreakable block, which takes no damage but still
                // shows hit particles.
                if (hardness >= 0) {
                    // 高爆弹对方块的伤害更高
                    float damagePerHit = this.explosive ? 2.0f : 0.8f;
                    // Worked example at hardness 1.5: a normal bullet stores 0.8 and shows stage
                    // 5, and the second hit reaches 1.6 and breaks the block. An explosive
                    // bullet's 2.0 breaks it at once. A block with hardness 0 breaks on any hit.
                    float priorDmg = this.level().dimension().equals(blockDamageLevel.get(hitPos)) ? blockDamage.getOrDefault(hitPos, 0f) : 0f;
                    float currentDmg = priorDmg + damagePerHit; 
                    if (currentDmg >= hardness) {
                        // The block breaks without drops, and its position is then removed from
                        // both maps.
                        this.level().destroyBlock(hitPos, false);
                        blockDamage.remove(hitPos);
                        blockDamageLevel.remove(hitPos);
                        // 清除残留的破坏动画
                        serverLevel.destroyBlockProgress(hitPos.hashCode(), hitPos, -1);
                    } else {
                        blockDamage.put(hitPos, currentDmg);
                        blockDamageLevel.put(hitPos, this.level().dimension());
                        
                        // 向客户端同步方块破坏进度
                        int progress = (int)((currentDmg / hardness) * 10.0f);
                        // The block position's hash serves as the breaker id, so every bullet
                        // updates the same crack animation for that block. For example, 1.6 of 3.0
                        // gives stage 5, and the -1 above clears it.
                        serverLevel.destroyBlockProgress(hitPos.hashCode(), hitPos, progress);
                    }
                }
                // 命中粒子效果
                Vec3 hitVec = blockHit.getLocation();
                serverLevel.sendParticles(net.minecraft.core.particles.ParticleTypes.POOF, 
                        hitVec.x, hitVec.y, hitVec.z, 5, 0.1, 0.1, 0.1, 0.05);
            }

            // 爆破弹命中后爆炸
            if (this.explosive) {
                Vec3 hitLoc = result.getLocation();
                // If the createbigcannons mod is loaded, the helper chooses the explosion type.
                // Otherwise a vanilla TNT-style blast is used, with the bullet as its source.
                if (net.neoforged.fml.ModList.get().isLoaded("createbigcannons")) {
                    com.evnobex.createarms.compat.CbcExplosionHelper.spawnShellExplosion(serverLevel, hitLoc, 4.0f);
                } else {
                    this.level().explode(this, hitLoc.x, hitLoc.y, hitLoc.z, 4.0f, net.minecraft.world.level.Level.ExplosionInteraction.TNT);
                }
            }
        }
        // Any hit ends the bullet, whether or not the block broke.
        this.discard();
    }

    @Override
    protected void readAdditionalSaveData(net.minecraft.nbt.CompoundTag compound) {
        // Only age and the explosive flag persist; block damage lives in the static maps, not in
        // the save data.
        this.life = compound.getInt("Life");
        this.explosive = compound.getBoolean("Explosive");
    }

    @Override
    protected void addAdditionalSaveData(net.minecraft.nbt.CompoundTag compound) {
        compound.putInt("Life", this.life);
        compound.putBoolean("Explosive", this.explosive);
    }
}
