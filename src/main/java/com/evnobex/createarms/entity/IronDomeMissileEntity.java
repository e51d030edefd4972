/*
 * Interceptor missile that homes on an entity or a sub-level found by UUID, or on a fixed
 * position, and on detonation clears listed missile entities and missile-carrying sub-levels
 * nearby. tick() runs the steering only on the server. Each tick it resolves the target's live
 * position, and it calls explode() on timeout, on proximity or when no target is known. explode()
 * makes the blast, clears missiles within eight blocks of the hitbox and discards itself. The
 * target, IFF code and owner are saved to and read from NBT.
 */
package com.evnobex.createarms.entity;

import com.evnobex.createarms.block.AbstractShipMissileBlockEntity;
import com.evnobex.createarms.compat.CbcExplosionHelper;
import com.evnobex.createarms.util.SableHelper;

import dev.ryanhcode.sable.companion.SableCompanion;
import dev.ryanhcode.sable.companion.SubLevelAccess;
import dev.ryanhcode.sable.companion.math.BoundingBox3d;
import dev.ryanhcode.sable.companion.math.BoundingBox3ic;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerEntity;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModList;

/**
 * Iron Dome interceptor missile.
 * Tracks a target entity or sub-level and destroys nearby missiles when it detonates.
 */
public class IronDomeMissileEntity extends Entity {

    /**
     * Counts server and client ticks separately; on the server it drives the 200-tick timeout and
     * the 40-tick no-target grace period.
     */
    private int ticksAlive = 0;
    /**
     * UUID of either a loaded entity or a sub-level; tick() tries the entity lookup first.
     */
    private UUID targetEntityUUID = null;
    /**
     * Last known target position, refreshed whenever the UUID resolves, so the missile keeps
     * flying to the last fix if the target vanishes.
     */
    private Vec3 targetPos = null;
    /**
     * Stored and saved only; nothing in this class reads it.
     */
    private int iffCode = 0;
    private UUID ownerUUID = null;

    public IronDomeMissileEntity(EntityType<?> entityType, Level level) {
        super(entityType, level);
    }

    /**
     * Either argument may be null; when both are set the UUID lookup overrides the position on
     * every tick in which it resolves.
     */
    public void setTarget(UUID targetUUID, Vec3 targetPos) {
        this.targetEntityUUID = targetUUID;
        this.targetPos = targetPos;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    public void tick() {
        super.tick();

        ticksAlive++;
        // Server-side lifetime cap: on tick 201 the missile detonates wherever it is.
        if (!this.level().isClientSide && ticksAlive > 200) {
            this.explode();
            return;
        }

        // Clients only draw a smoke trail and return, so all steering and detonation happen on the
        // server.
        if (this.level().isClientSide) {
            // Client-side particle trail
            this.level().addParticle(ParticleTypes.CAMPFIRE_COSY_SMOKE, this.getX(), this.getY(), this.getZ(), 0, 0, 0);
            return;
        }

        Vec3 currentPos = this.position();
        Vec3 tPos = this.targetPos;

        if (this.targetEntityUUID != null && this.level() instanceof ServerLevel serverLevel) {
            Entity targetEnt = serverLevel.getEntity(this.targetEntityUUID);
            if (targetEnt != null && targetEnt.isAlive()) {
                tPos = targetEnt.position();
                this.targetPos = tPos;
            } else {
                // Target may be a sub-level rather than an entity
                try {
                    // A cube 400 blocks wide centred on the missile is searched, so a sub-level
                    // target farther than that is not found and the saved position is used
                    // instead.
                    Iterable<? extends SubLevelAccess> all = SableCompanion.INSTANCE.getAllIntersecting(serverLevel, new BoundingBox3d(
                        currentPos.x - 200, currentPos.y - 200, currentPos.z - 200,
                        currentPos.x + 200, currentPos.y + 200, currentPos.z + 200
                    ));
                    for (SubLevelAccess sl : all) {
                        if (sl.getUniqueId().equals(this.targetEntityUUID)) {
                            Vec3 slPos = SableHelper.getProjectedCenter(sl);
                            if (slPos != null) {
                                tPos = slPos;
                                this.targetPos = tPos;
                            }
                            // The UUID is unique, so the search stops at the first match even if
                            // its projected centre is null.
                            break;
                        }
                    }
                } catch (Exception e) {
                    // Ignore errors
                }
            }
        }

        // With no position at all the missile coasts for up to 40 ticks before self-detonating.
        if (tPos == null) {
            if (this.ticksAlive > 40) {
                this.explode();
            }
            return;
        }

        double distanceToTarget = currentPos.distanceTo(tPos);
        // Proximity fuse: detonates once within 5 blocks of the resolved position.
        if (distanceToTarget < 5.0) {
            this.explode();
            return;
        }

        Vec3 toTarget = tPos.subtract(currentPos).normalize();

        double speed = 4.0;
        Vec3 desiredVelocity = toTarget.scale(speed);

        Vec3 currentVel = this.getDeltaMovement();
        // Blends 80% of the old velocity with 20% of a 4-block-per-tick pull toward the target.
        // From rest the speed runs 0.8, 1.44, 1.95 and so on toward 4, and the turn is just as
        // gradual.
        Vec3 newVel = currentVel.scale(0.8).add(desiredVelocity.scale(0.2));

        this.setDeltaMovement(newVel);
        this.move(MoverType.SELF, this.getDeltaMovement());

        double d0 = newVel.horizontalDistance();
        // atan2 returns radians, and this factor scales them to the degrees that setYRot and
        // setXRot take; pitch comes from vertical speed against horizontal speed.
        this.setYRot((float) (Mth.atan2(newVel.x, newVel.z) * 57.2957763671875));
        this.setXRot((float) (Mth.atan2(newVel.y, d0) * 57.2957763671875));
    }

    private void explode() {
        if (!this.level().isClientSide && this.level() instanceof ServerLevel serverLevel) {
            // With Create Big Cannons loaded, its shell explosion replaces the vanilla TNT-style
            // blast and particles; the missile clearing below runs either way.
            if (ModList.get().isLoaded("createbigcannons")) {
                CbcExplosionHelper.spawnShellExplosion(serverLevel, this.position(), 4.0f);
            } else {
                this.level().explode(this, this.getX(), this.getY(), this.getZ(), 4.0f, Level.ExplosionInteraction.TNT);
                serverLevel.sendParticles(ParticleTypes.CAMPFIRE_SIGNAL_SMOKE,
                        this.getX(), this.getY(), this.getZ(),
                        10, 1.5, 1.5, 1.5, 0.1);
                serverLevel.sendParticles(ParticleTypes.FLASH,
                        this.getX(), this.getY(), this.getZ(),
                        3, 0.5, 0.5, 0.5, 0.0);
            }

            // Destroy missile entities within the blast zone
            AABB blastZone = this.getBoundingBox().inflate(8.0);
            for (Entity e : serverLevel.getEntities(this, blastZone)) {
                // Only these seven classes and their subclasses are removed; other entities in the
                // box, other missile types included, are left to the blast.
                if (e instanceof JdamEntity ||
                    e instanceof MaverickEntity ||
                    e instanceof AmraamEntity ||
                    e instanceof Aim9Entity ||
                    e instanceof LrasmEntity ||
                    e instanceof Agm114KEntity ||
                    e instanceof Agm114LEntity) {
                    e.discard();
                    serverLevel.sendParticles(ParticleTypes.EXPLOSION_EMITTER, e.getX(), e.getY(), e.getZ(), 1, 0, 0, 0, 0);
                }
            }

            // Destroy missile sub-levels within the blast zone
            try {
                Iterable<? extends SubLevelAccess> ships = SableCompanion.INSTANCE.getAllIntersecting(serverLevel, new BoundingBox3d(blastZone));
                for (SubLevelAccess subLevel : ships) {
                    boolean isMissile = false;

                    // A sub-level counts as a missile only if it is a server sub-level whose plot
                    // centre block holds an AbstractShipMissileBlockEntity.
                    if (subLevel instanceof ServerSubLevel ssl) {
                        BlockPos center = ssl.getPlot().getCenterBlock();
                        if (ssl.getLevel().getBlockEntity(center) instanceof AbstractShipMissileBlockEntity) {
                            isMissile = true;

                            // Destroy the entire missile contraption
                            BoundingBox3ic bbox = ssl.getPlot().getBoundingBox();
                            BlockPos minPos = new BlockPos(bbox.minX(), bbox.minY(), bbox.minZ());
                            BlockPos maxPos = new BlockPos(bbox.maxX(), bbox.maxY(), bbox.maxZ());

                            // Every position in the plot's bounding box is set to air with flag 3,
                            // which makes a block update and sends the change to clients, before
                            // the sub-level's entities are deleted.
                            BlockPos.betweenClosedStream(minPos, maxPos).forEach(p -> {
                                ssl.getLevel().setBlock(p, Blocks.AIR.defaultBlockState(), 3);
                            });

                            ssl.deleteAllEntities();
                        }
                    }

                    if (isMissile) {
                        // The particle is placed at the projected centre, so it is skipped when
                        // that is null.
                        Vec3 slPos = SableHelper.getProjectedCenter(subLevel);
                        if (slPos != null) {
                            serverLevel.sendParticles(ParticleTypes.EXPLOSION_EMITTER, slPos.x, slPos.y, slPos.z, 1, 0, 0, 0, 0);
                        }
                    }
                }
            } catch (Exception e) {
                // Ignore errors
            }

            // Reached only on the server; on a client explode() does nothing at all.
            this.discard();
        }
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        // getInt gives 0 when the key is absent, so older saves restart the lifetime count.
        this.ticksAlive = tag.getInt("TicksAlive");
        if (tag.contains("TargetUUID")) {
            this.targetEntityUUID = tag.getUUID("TargetUUID");
        }
        // Only TargetX is checked; TargetY and TargetZ are written together with it by
        // addAdditionalSaveData.
        if (tag.contains("TargetX")) {
            this.targetPos = new Vec3(tag.getDouble("TargetX"), tag.getDouble("TargetY"), tag.getDouble("TargetZ"));
        }
        if (tag.contains("IffCode")) {
            this.iffCode = tag.getInt("IffCode");
        }
        if (tag.hasUUID("OwnerUUID")) {
            this.ownerUUID = tag.getUUID("OwnerUUID");
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putInt("TicksAlive", this.ticksAlive);
        if (this.targetEntityUUID != null) {
            tag.putUUID("TargetUUID", this.targetEntityUUID);
        }
        if (this.targetPos != null) {
            tag.putDouble("TargetX", this.targetPos.x);
            tag.putDouble("TargetY", this.targetPos.y);
            tag.putDouble("TargetZ", this.targetPos.z);
        }
        // Written every time, even when 0, unlike the optional UUIDs and target position.
        tag.putInt("IffCode", this.iffCode);
        if (this.ownerUUID != null) {
            tag.putUUID("OwnerUUID", this.ownerUUID);
        }
    }

    public int getIffCode() {
        return iffCode;
    }

    public void setIffCode(int iffCode) {
        this.iffCode = iffCode;
    }

    public UUID getOwnerUUID() {
        return ownerUUID;
    }

    public void setOwnerUUID(UUID ownerUUID) {
        this.ownerUUID = ownerUUID;
    }

    @Override
    public Packet<ClientGamePacketListener> getAddEntityPacket(ServerEntity entity) {
        // Uses the vanilla spawn packet, so no custom data reaches clients when the entity
        // appears.
        return new ClientboundAddEntityPacket(this, entity);
    }
}
